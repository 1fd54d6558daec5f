/*
 * Second step of the password reset: it keeps its parent's styling, callback and done hook, but
 * uses a layout holding the mailed code and the new password, with the e-mail from the first step
 * carried in the fragment arguments. A successful reset tells the hosting page, which unwinds the
 * reset screens.
 */
package com.daltaro.registration.resettoken;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.creator.fitnessblender.R;
import com.daltaro.AppUtils;
import com.daltaro.model.registration.reset.ResetToken;
import com.daltaro.net.Requests;
import com.daltaro.registration.LoginAndRegistrationPage;
import com.daltaro.registration.resetpassword.ResetPasswordHandler;

/**
 * Takes the reset code that was mailed and the new password; the server checks the code.
 */
public class ResetTokenHandler extends ResetPasswordHandler
{
	private static final String KEY_EMAIL = "email";

	private EditText token;
	private EditText password;

	/**
	 * The e-mail goes into the arguments, not a field, so it survives the fragment being
	 * recreated; build instances through create, since submit reads KEY_EMAIL from there.
	 */
	public static ResetTokenHandler create(String email)
	{
		ResetTokenHandler handler = new ResetTokenHandler();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_EMAIL, email);
		handler.setArguments(bundle);
		return handler;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		root = (ViewGroup) inflater.inflate(R.layout.fragment_reset_token, container, false);
		token = root.findViewById(R.id.reset_token);
		password = root.findViewById(R.id.new_password);
		// Only the password field listens for Done; Done on the code field does not submit.
		password.setOnEditorActionListener(this);
		return root;
	}

	@Override
	protected void activityCreated(Bundle savedInstanceState)
	{
		ResetToken resetToken = (ResetToken) screen;
		style(resetToken.getPrompt(), resetToken.getFontHeading1(), resetToken.getFontLabel1(),
				resetToken.getColorTextContent(), resetToken.getColorTextPlaceholder());
	}

	@Override
	protected void submit()
	{
		if (AppUtils.validatePassword(password, getResources()))
		{
			// Only the password is validated before sending. The code is trimmed but the password
			// is sent as typed, so its leading and trailing spaces are kept.
			Requests.resetPassword(new StepCallback(this), getArguments().getString(KEY_EMAIL),
					token.getText().toString().trim(), password.getText().toString());
		}
	}

	@Override
	protected void done()
	{
		((LoginAndRegistrationPage) getActivity()).onPasswordReset();
	}
}
