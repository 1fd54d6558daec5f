/*
 * Drives the change-password view. start styles the view with the screen component and the
 * navigation bar colors and disables the save button. Field changes then switch the button on or
 * off, and changePassword sends the request. start must run before any other call. The request
 * callbacks check the view because stop clears it.
 */
package com.daltaro.mvp.presenter;

import com.daltaro.activities.ChangePasswordActivity;
import com.daltaro.common.ApiError;
import com.daltaro.common.callbacks.PresenterCallback;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.Model;
import com.daltaro.model.Screen;
import com.daltaro.mvp.view.ChangePasswordView;
import com.daltaro.net.Requests;

/**
 * Styles the change-password screen, enables saving once every field is filled, and sends the
 * change to the server, which checks the current password. Results after stop are dropped.
 */
public class ChangePasswordPresenter
{
	private ChangePasswordView view;

	public ChangePasswordPresenter(ChangePasswordView view)
	{
		this.view = view;
	}

	public void start()
	{
		Screen.ChangePasswordScreen screen = (Screen.ChangePasswordScreen) Model.getInstance().getComponent(ChangePasswordActivity.class);
		view.setupView(screen, ComponentFacade.getNavBarBackgroundColor(), ComponentFacade.getNavBarTextColor(), ComponentFacade.getNavBarIconTintColor());
		view.enableButton(false);
	}

	public void stop()
	{
		// After this, server answers skip the view, but onSaveClicked and onPasswordFieldsChanged
		// do no such check, so they must not be called after stop.
		view = null;
	}

	public void changePassword(String currentPassword, String newPassword)
	{
		Requests.changePassword(new PresenterCallback<Object, ChangePasswordPresenter>(this)
		{
			@Override
			protected void onSuccess(Object response, ChangePasswordPresenter presenter)
			{
				// The answer can arrive after stop, so the view is checked before it is used.
				if (presenter.view != null)
				{
					presenter.view.onPasswordUpdated();
				}
			}

			@Override
			protected void onFailure(ApiError error, ChangePasswordPresenter presenter)
			{
				if (presenter.view != null)
				{
					presenter.view.showError(error);
				}
			}
		}, currentPassword, newPassword);
	}

	public void onSaveClicked()
	{
		view.save();
	}

	public void onPasswordFieldsChanged(String currentPassword, String newPassword, String confirmPassword)
	{
		// Only emptiness is checked, not whether the new and confirm passwords match: ("old", "x",
		// "y") enables the button, while ("old", "x", "") disables it. A null argument would
		// throw.
		view.enableButton(!currentPassword.isEmpty() && !newPassword.isEmpty() && !confirmPassword.isEmpty());
	}
}
