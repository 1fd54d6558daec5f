package com.daltaro.mvp.presenter;

import android.graphics.Bitmap;

import com.daltaro.mvp.view.EditProfileView;

public class EditProfilePresenter
{
	public EditProfilePresenter(EditProfileView view)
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

	public void uploadAvatar(Bitmap bitmap)
	{
		throw new UnsupportedOperationException("TODO(issue 8)");
	}

	public void saveProfile(String displayName, String userName, String tagline)
	{
		throw new UnsupportedOperationException("TODO(issue 8)");
	}

	public void onUserNameChanged(String userName)
	{
		throw new UnsupportedOperationException("TODO(issue 8)");
	}
}
