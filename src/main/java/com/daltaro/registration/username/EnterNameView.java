/*
 * Names what the user-name screen offers its presenter: a progress spinner, prompt, background,
 * styling from an EnterNameUiConfig, and three separate notices for a rejected name.
 */
package com.daltaro.registration.username;

import com.daltaro.model.Background;

public interface EnterNameView
{
	void enableProgressSpinner();

	void disableProgressSpinner();

	void setPrompt(String prompt);

	void setBackground(Background background);

	void notifyInvalidUserNameFormat();

	void notifyInvalidUserNameSize();

	void notifyDuplicateUserName();

	void setUiConfig(EnterNameUiConfig uiConfig);
}
