/*
 * ChangePasswordPresenter calls setupView and enableButton on start, and later calls save,
 * onPasswordUpdated or showError.
 */
package com.daltaro.mvp.view;

import com.daltaro.model.Screen;

public interface ChangePasswordView
{
	void setupView(Screen.ChangePasswordScreen screen, int navigationBarBackgroundColor, int navigationBarTextColor, int navigationIconColor);

	void save();

	void onPasswordUpdated();

	void showError(Throwable error);

	void enableButton(boolean enabled);
}
