/*
 * Shows one related content item in a RecyclerView row, with a thumbnail, a VIP label and a play
 * icon, and passes taps on to a listener. The constructor looks up the child views and builds a
 * shared gradient once. bind stores the reference, picks an asset to fit the row width, then sets
 * the label and icon from that reference. getTracking and the click handler both read the
 * reference that bind stores, so bind must run before either is used.
 */
package com.daltaro.profile.relatedcontent;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.creator.fitnessblender.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.daltaro.AppUtils;
import com.daltaro.AssetSelector;
import com.daltaro.image.ImageLoader;
import com.daltaro.config.FeatureFlags;
import com.daltaro.model.Tracking;
import com.daltaro.model.festival.Asset;
import com.daltaro.model.festival.ContentReference;
import com.daltaro.model.festival.FestivalComponentFacade;
import com.daltaro.profile.ProfilePresenter;

import java.util.List;

public class RelatedContentViewHolder extends RecyclerView.ViewHolder
{
	private View vipLabel;
	private ImageView playImage;
	private SimpleDraweeView thumbnailImage;
	private ImageView gradientImage;
	private ItemClickListener listener;
	private ContentReference contentReference;
	/**
	 * Static, so the first holder creates it from its own context and every later holder reuses
	 * it.
	 */
	private static GradientDrawable vipGradient;
	
	public Tracking getTracking() {
		return contentReference.getTracking();
	}

	public RelatedContentViewHolder(View itemView, ItemClickListener listener)
	{
		super(itemView);
		thumbnailImage = itemView.findViewById(R.id.related_content_thumbnail_image);
		playImage = itemView.findViewById(R.id.play_image_view_holder);
		this.listener = listener;
		gradientImage = itemView.findViewById(R.id.gradient);
		vipLabel = itemView.findViewById(R.id.vip_label_container);
		if(vipGradient == null){
			vipGradient = AssetSelector.createGradient(itemView.getContext(), R.color.vip_gradient_start, R.color.vip_gradient_end);
		}
	}

	public void bind(ContentReference relatedContent)
	{
		this.contentReference = relatedContent;
		Asset asset = null;
		List<Asset> assets = FestivalComponentFacade.getAssets(relatedContent);
		// With no assets, asset stays null and a fallback image is shown instead.
		if (AppUtils.isEmpty(assets))
		{
			ProfilePresenter.reportError("Missing assets for itemId:" + relatedContent.getId());
			ImageLoader.loadResource(R.drawable.image_unavailable, thumbnailImage);
		}
		else
		{
			asset = AssetSelector.selectAsset(itemView.getWidth(), assets);
			loadImage(asset);
		}
		updateVipLabel();
		updatePlayVisibility();
		// The listener reads contentReference when tapped, so it reports whichever item was bound
		// most recently.
		itemView.setOnClickListener(new ClickListener());
	}

	private void loadImage(Asset asset)
	{
		if (asset != null)
		{
			String url = asset.getImageUrl();
			// A null asset or an empty URL loads nothing into the thumbnail.
			if (!AppUtils.isEmpty(url))
			{
				ImageLoader.loadUrl(url, thumbnailImage);
			}
		}
	}
	
	private void updateVipLabel()
	{
		// The label shows only if the item is VIP and the flag is on; the gradient is set only in
		// that case.
		if(contentReference.isVip() && FeatureFlags.isVipEnabled()) {
			vipLabel.setVisibility(View.VISIBLE);
			gradientImage.setImageDrawable(vipGradient);
		} else {
			vipLabel.setVisibility(View.GONE);
		}
		vipLabel.invalidate();
	}
	
	private void updatePlayVisibility() {
		// Calling equals on the literal means a null type hides the icon instead of throwing.
		int newVisibility = "video".equals(contentReference.getType()) ? View.VISIBLE : View.GONE;
		playImage.setVisibility(newVisibility);
	}
	
	private class ClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			listener.onContentClicked(contentReference);
		}
	}
	
	public interface ItemClickListener
	{
		public void onContentClicked(ContentReference relatedContent);
	}
}
