package com.daltaro.registration;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import com.creator.fitnessblender.R;
import com.daltaro.AppUtils;
import com.daltaro.activities.QuickTourActivity;
import com.daltaro.model.Model;
import com.daltaro.model.registration.Loading;
import com.daltaro.registration.login.EmailPasswordFragment;
import com.daltaro.registration.login.InterimLoginFragment;
import com.daltaro.registration.profilepicture.ProfilePictureFragment;
import com.daltaro.registration.resetpassword.ResetPasswordHandler;
import com.daltaro.registration.resettoken.ResetTokenHandler;
import com.daltaro.registration.username.EnterNameFragment;
import com.daltaro.utils.LoginAttempt;

import java.io.File;

/**
 * Hosts the sign-in and registration fragments: log in, then for a new or incomplete user the
 * user name, the profile picture and the quick tour; or the password reset.
 */
public class LoginAndRegistrationPage extends Activity implements EmailPasswordFragment.EmailPasswordCallbacks,
		InterimLoginFragment.InterimLoginCallback, EnterNameFragment.EnterNameCallback,
		ProfilePictureFragment.ProfileAskCallback
{
	private static final int TAKE_PICTURE = 1;

	private File pictureFile;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		pictureFile = new File(getFilesDir(), "profile_picture.jpg");
		if (savedInstanceState == null)
		{
			show(new EmailPasswordFragment(), false);
		}
	}

	private void show(Fragment fragment, boolean addToBackStack)
	{
		FragmentTransaction transaction = getFragmentManager().beginTransaction().replace(android.R.id.content, fragment);
		if (addToBackStack)
		{
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}

	private Fragment current()
	{
		return getFragmentManager().findFragmentById(android.R.id.content);
	}

	@Override
	public void onLoggedIn(LoginAttempt loginAttempt)
	{
		show(InterimLoginFragment.createAndPrepareFragment((Loading) Model.getInstance().getComponent(InterimLoginFragment.class)), true);
		// The LOGIN result may already be queued: the fragment must listen before it arrives.
		getFragmentManager().executePendingTransactions();
	}

	@Override
	public void onResetPasswordClicked()
	{
		show(new ResetPasswordHandler(), true);
	}

	/**
	 * The field shows its error.
	 */
	@Override
	public void onInvalidInput()
	{
	}

	@Override
	public void onLoginComplete(boolean isComplete)
	{
		if (isComplete)
		{
			AppUtils.continueToApp(this, getIntent());
			finish();
		}
		else
		{
			getFragmentManager().popBackStack();
			show(new EnterNameFragment(), false);
		}
	}

	/**
	 * Back to the form as it was typed; the fragment showed the error.
	 */
	@Override
	public void onLoginError()
	{
		getFragmentManager().popBackStack();
	}

	@Override
	public void onNameSaved()
	{
		show(new ProfilePictureFragment(), false);
	}

	/**
	 * The field shows the error.
	 */
	@Override
	public void onNameRejected()
	{
	}

	@Override
	public void onTakePictureClicked()
	{
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
				.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".provider", pictureFile))
				.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		startActivityForResult(camera, TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK)
		{
			((ProfilePictureFragment) current()).applyPicture(pictureFile);
		}
	}

	/**
	 * The profile picture's Next button: saves the picture taken, if any.
	 */
	public void onNextClicked(View next)
	{
		next.setEnabled(false);
		((ProfilePictureFragment) current()).submit();
	}

	@Override
	public void onProfileSaved()
	{
		startActivity(new Intent(getIntent()).setClass(this, QuickTourActivity.class).putExtra("load_from_login_screen", true));
		finish();
	}

	@Override
	public void onProfileSaveFailed()
	{
		findViewById(R.id.next).setEnabled(true);
	}

	/**
	 * The reset code was mailed: ask for it and the new password.
	 */
	public void onResetRequested(String email)
	{
		show(ResetTokenHandler.create(email), true);
	}

	public void onPasswordReset()
	{
		getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		Toast.makeText(this, R.string.password_updated, Toast.LENGTH_LONG).show();
	}
}
