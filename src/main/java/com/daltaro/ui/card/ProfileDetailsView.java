package com.daltaro.ui.card;

/**
 * A user's card, with the VIP and verified marks on the avatar.
 */
public interface ProfileDetailsView extends ProfileCardView
{
	void setVipMarkAtAvatar();

	void setNonVipMarkAtAvatar();

	void setVerifiedMarkAtAvatar();
}
