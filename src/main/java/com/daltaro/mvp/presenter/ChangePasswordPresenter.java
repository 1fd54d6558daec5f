package com.daltaro.mvp.presenter;

import com.daltaro.mvp.view.ChangePasswordView;

public class ChangePasswordPresenter
{
	public ChangePasswordPresenter(ChangePasswordView view)
	{
	}

	public void start()
	{
		throw new UnsupportedOperationException("TODO(issue 8)");
	}

	public void stop()
	{
		throw new UnsupportedOperationException("TODO(issue 8)");
	}

	public void changePassword(String currentPassword, String newPassword)
	{
		throw new UnsupportedOperationException("TODO(issue 8)");
	}

	public void onSaveClicked()
	{
		throw new UnsupportedOperationException("TODO(issue 8)");
	}

	public void onPasswordFieldsChanged(String currentPassword, String newPassword, String confirmPassword)
	{
		throw new UnsupportedOperationException("TODO(issue 8)");
	}
}
