package com.daltaro.ui.card;

/**
 * A creator's card: a user's card with a tagline.
 */
public interface CreatorCardView extends ProfileDetailsView
{
	void setTagline(String tagline);
}
