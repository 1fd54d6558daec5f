/*
 * Forum row that adds a picture to the text row: after the base bind, it loads either the post's
 * first asset image or its image data into the drawee view.
 */
package com.daltaro.chat.viewholders;

import android.view.View;

import com.creator.fitnessblender.R;
import com.daltaro.fragments.ForumContentRetry;
import com.daltaro.image.ImageLoader;
import com.daltaro.model.festival.Asset;
import com.daltaro.model.festival.FestivalComponentFacade;
import com.daltaro.model.festival.ViewedContent;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * A forum row with a picture: the post's preview (links, videos, gifs), else its image (photos,
 * stickers).
 */
public class ImageViewHolder extends TextViewHolder
{
	private final SimpleDraweeView image;

	public ImageViewHolder(View itemView, boolean isOther, ChatItemPresenter presenter)
	{
		super(itemView, isOther, presenter);
		image = itemView.findViewById(R.id.row_image);
	}

	@Override
	public void bind(ContentViewHolder holder, ViewedContent viewedContent, ForumContentRetry retry)
	{
		super.bind(holder, viewedContent, retry);
		List<Asset> assets = FestivalComponentFacade.getAssets(viewedContent.getContent());
		// An asset list with items wins: with two assets, only the first one's image URL is
		// loaded. A null or empty list falls back to the content's image data.
		ImageLoader.load(assets == null || assets.isEmpty() ? FestivalComponentFacade.getImageData(viewedContent.getContent())
				: assets.get(0).getImageUrl(), image);
	}
}
