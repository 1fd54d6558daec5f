/*
 * Fills a profile card for either a user or a creator. The constructor matching the appearance
 * type finds the avatar and name views and applies that appearance's fonts and colours. The
 * remaining methods answer the CreatorCardView and ProfileDetailsView calls: they set name texts,
 * load an avatar through ImageLoader and toggle the VIP and verified badges. Both avatar loads use
 * the avatar view's layout width, once to build a default image URL and once to pick an asset from
 * a preview.
 */
package com.daltaro.adapters.viewholders;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.creator.fitnessblender.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.daltaro.AssetSelector;
import com.daltaro.DialogHelper;
import com.daltaro.image.ImageLoader;
import com.daltaro.ui.card.CreatorCardView;
import com.daltaro.ui.card.ProfileDetailsView;
import com.daltaro.model.Font;
import com.daltaro.model.Screen;
import com.daltaro.model.festival.Asset;
import com.daltaro.model.festival.FestivalComponentFacade;
import com.daltaro.model.festival.Preview;
import com.daltaro.utils.ImageUrlBuilder;

import java.util.List;

public class ProfileCardViewHolder extends RecyclerView.ViewHolder implements CreatorCardView,ProfileDetailsView {

  private TextView primaryName;
  private TextView secondaryName;
  private TextView tagline;
  private SimpleDraweeView userAvatar;

  /**
   * User variant: the secondary name is styled with the label font and secondary text colour, and
   * tagline is not looked up.
   */
  public ProfileCardViewHolder(View itemView, Screen.ForumProfileScreen.UserAppearance appearance) {
    super(itemView);
    initializeAvatar();
    initializeNames();
    initializeAppearance(appearance);
  }

  /**
   * tagline must be found before initializeAppearance runs, because that call styles it with the
   * paragraph font.
   */
  public ProfileCardViewHolder(View itemView, Screen.ForumProfileScreen.CreatorAppearance appearance) {
    super(itemView);
    initializeAvatar();
    initializeNames();
    tagline = itemView.findViewById(R.id.about_me);
    initializeAppearance(appearance);
  }

  @Override
  public void setDefaultAvatar(String name) {
    // Uses the width set in the layout params, not a measured width, so the requested image
    // matches the avatar's declared size.
    ViewGroup.LayoutParams params = userAvatar.getLayoutParams();
    String imageUrl = ImageUrlBuilder.buildUrl(userAvatar.getContext(), name, DialogHelper.defaultAvatarStyle, params.width);
    ImageLoader.loadImage(imageUrl, userAvatar);
  }

  @Override
  public void setVipMarkAtAvatar() {
    // Each VIP state sets both the border colour and the badge visibility, so calling one after
    // the other fully switches the look.
    setVipAvatarBorder();
    ImageView vipBadge = itemView
        .findViewById(R.id.circle_image_vip_badge);
    vipBadge.setVisibility(View.VISIBLE);
  }

  @Override
  public void setNonVipMarkAtAvatar() {
    setNonVipAvatarBorder();
    ImageView vipBadge = itemView
        .findViewById(R.id.circle_image_vip_badge);
    vipBadge.setVisibility(View.GONE);
  }

  @Override
  public void setVerifiedMarkAtAvatar() {
    // Only shows the verified badge; no method here hides it again.
    ImageView badge = itemView.findViewById(R.id.circle_image_verified_badge);
    badge.setVisibility(View.VISIBLE);
  }


  @Override
  public void setProfileAvatar(Preview preview) {
    ViewGroup.LayoutParams params = userAvatar.getLayoutParams();
    List<Asset> assets = FestivalComponentFacade.getAssets(preview);
    // The layout width is the size the asset is chosen for.
    Asset bestAsset = AssetSelector.selectAsset(params.width, assets);
    // When no asset is chosen, the avatar keeps whatever image it already showed.
    if (bestAsset != null) {
      ImageLoader.loadImage(bestAsset.getImageUrl(), userAvatar);
    }
  }

  @Override
  public void setPrimaryName(String primaryName) {
    this.primaryName.setText(primaryName);
  }

  @Override
  public void setSecondaryName(String secondaryName) {
    this.secondaryName.setText(secondaryName);
  }

  @Override
  public void setTagline(String text) {
    tagline.setText(text);
  }

  private void initializeAvatar() {
    userAvatar = itemView.findViewById(R.id.user_avatar);
  }

  private void initializeNames() {
    primaryName = itemView.findViewById(R.id.primary_name);
    secondaryName = itemView.findViewById(R.id.secondary_name);
  }

  private void initializeAppearance(final Screen.ForumProfileScreen.CreatorAppearance appearance) {
    DialogHelper.applyFont(primaryName, appearance.getHeader(), appearance.getTextHeader());
    DialogHelper.applyFont(tagline, appearance.getParagraphFont(), appearance.getTextParagraph());
  }

  private void initializeAppearance(final Screen.ForumProfileScreen.UserAppearance appearance) {
    DialogHelper.applyFont(primaryName, appearance.getHeader(), appearance.getTextHeader());
    // The secondary name uses the label font and secondary colour, unlike the header styling of
    // the primary name.
    int textSecondaryColor = appearance.getTextSecondary();
    Font secondaryFont = appearance.getLabel2();
    DialogHelper.applyFont(secondaryName, secondaryFont, textSecondaryColor);
  }

  /**
   * Border colours come from resources through the avatar's own context.
   */
  private void setVipAvatarBorder() {
    ImageLoader.setBorderColor(
        ContextCompat.getColor(userAvatar.getContext(), R.color.vip_profile_circle),
        userAvatar);
  }

  private void setNonVipAvatarBorder() {
    ImageLoader.setBorderColor(
        ContextCompat.getColor(userAvatar.getContext(), R.color.pto_black),
        userAvatar);
  }
}
