/*
 * EditProfilePresenter fills this view on start and reports user name problems through its notify
 * methods, checking size first, then format, then duplicates.
 */
package com.daltaro.mvp.view;

import com.daltaro.model.festival.Preview;
import com.daltaro.mvp.uiconfig.EditProfileUiConfig;

public interface EditProfileView
{
	void setTitle(String title);

	void setDisplayName(String displayName);

	void setUserName(String userName);

	void setProfileTagline(String tagline);

	void setProfileAvatar(Preview preview);

	void setStyle(EditProfileUiConfig uiConfig);

	void notifySaveSuccess();

	void notifyInvalidUserNameFormat();

	void notifyInvalidUserNameSize();

	void notifyDuplicateUserName();
}
