package com.daltaro.ui.card;

import com.daltaro.model.festival.Preview;

/**
 * A profile card: names and avatar.
 */
public interface ProfileCardView
{
	void setPrimaryName(String name);

	void setSecondaryName(String name);

	void setProfileAvatar(Preview preview);

	void setDefaultAvatar(String name);
}
