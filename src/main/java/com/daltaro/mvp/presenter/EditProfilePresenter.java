package com.daltaro.mvp.presenter;

import android.graphics.Bitmap;
import android.net.Uri;

import com.daltaro.AppUtils;
import com.daltaro.activities.EditProfileActivity;
import com.daltaro.application.VictoriousApp;
import com.daltaro.common.callbacks.PresenterCallback;
import com.daltaro.model.Component;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.Model;
import com.daltaro.model.Screen;
import com.daltaro.model.festival.User;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.model.festival.UsernameValidation;
import com.daltaro.mvp.uiconfig.EditProfileUiConfig;
import com.daltaro.mvp.view.EditProfileView;
import com.daltaro.net.Requests;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Fills the edit-profile screen from its template screen and the signed-in user, checks the user
 * name while it is typed (registration's rules, then the server's availability), and saves the
 * profile and a new avatar as account updates.
 */
public class EditProfilePresenter
{
	private final EditProfileView view;
	private final Model model = Model.getInstance();
	private final AccountListener accountListener = new AccountListener(this);
	/** The name typed last: an availability answer for an older one is dropped. */
	private String userName;

	public EditProfilePresenter(EditProfileView view)
	{
		this.view = view;
	}

	public void start()
	{
		Screen.EditProfileScreen screen = (Screen.EditProfileScreen) Component.fetchAndTrackComponent(EditProfileActivity.class);
		UserLogin user = model.getUserLogin();
		view.setTitle(screen.getTitle());
		view.setStyle(new EditProfileUiConfig(screen.getBackground(), screen.getHintColor(), screen.getTextColor(), screen.getSaveText()));
		view.setDisplayName(user.getName());
		view.setUserName(user.getUsername());
		view.setProfileTagline(user.getProfileTagline());
		view.setProfileAvatar(user.getPreview());
		model.addListener(accountListener, Model.Event.ACCOUNT_UPDATE);
	}

	public void stop()
	{
		model.removeListener(accountListener, Model.Event.ACCOUNT_UPDATE);
	}

	/**
	 * The picture is written to a file, which the account update uploads.
	 */
	public void uploadAvatar(Bitmap bitmap)
	{
		File file = new File(VictoriousApp.getContext().getCacheDir(), "avatar.png");
		try (FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		catch (IOException e)
		{
			AppUtils.logError(e);
			return;
		}
		UserLogin user = model.getUserLogin();
		user.setPreview(User.initializePreview(Uri.fromFile(file).toString()));
		model.updateAccount(user);
	}

	public void saveProfile(String displayName, String userName, String tagline)
	{
		if (isValidUserName(userName))
		{
			UserLogin user = model.getUserLogin();
			user.setName(displayName);
			user.setUsername(userName);
			user.setProfileTagline(tagline);
			model.updateAccount(user);
		}
	}

	public void onUserNameChanged(String userName)
	{
		this.userName = userName;
		if (isValidUserName(userName))
		{
			Requests.validateUsername(new ValidationCallback(this, userName), ComponentFacade.getNetworkResources().getUsernameValidityURL(), userName);
		}
	}

	/**
	 * Registration's rules (EnterNamePresenter): 1 to 20 characters of [a-z0-9_], the size checked
	 * first. An error is shown on the view.
	 */
	boolean isValidUserName(String userName)
	{
		if (AppUtils.isEmpty(userName) || userName.length() > 20)
		{
			view.notifyInvalidUserNameSize();
			return false;
		}
		if (!userName.matches("[a-z0-9_]+"))
		{
			view.notifyInvalidUserNameFormat();
			return false;
		}
		return true;
	}

	static class ValidationCallback extends PresenterCallback<UsernameValidation, EditProfilePresenter>
	{
		private final String userName;

		ValidationCallback(EditProfilePresenter presenter, String userName)
		{
			super(presenter);
			this.userName = userName;
		}

		@Override
		protected void onSuccess(UsernameValidation response, EditProfilePresenter presenter)
		{
			if (!response.getSuccess() && userName.equals(presenter.userName))
			{
				presenter.view.notifyDuplicateUserName();
			}
		}
	}

	/**
	 * Shows the saved avatar and says the profile is saved.
	 */
	static class AccountListener implements Model.ModelListener
	{
		private final WeakReference<EditProfilePresenter> presenterRef;

		AccountListener(EditProfilePresenter presenter)
		{
			presenterRef = new WeakReference<>(presenter);
		}

		@Override
		public void onModelChanged(Model model, Model.Event event, Object data)
		{
			EditProfilePresenter presenter = presenterRef.get();
			if (presenter != null)
			{
				presenter.view.setProfileAvatar(((UserLogin) data).getPreview());
				presenter.view.notifySaveSuccess();
			}
		}

		@Override
		public void onModelFailure(Model model, Model.Event event, Throwable error)
		{
			AppUtils.logError(error);
		}
	}
}
