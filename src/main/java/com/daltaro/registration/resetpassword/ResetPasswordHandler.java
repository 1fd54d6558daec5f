/*
 * Builds the reset-password form from a layout, styles it from the screen model held in screen,
 * and on Done checks the e-mail and sends the reset request; StepCallback routes the server's
 * answer to done() on success or to a toast on failure. createView must run before
 * activityCreated, because style reads root and the views found there. Subclasses reuse the whole
 * flow by overriding createView, activityCreated, submit and done, sharing root with this class.
 */
package com.daltaro.registration.resetpassword;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.creator.fitnessblender.R;
import com.daltaro.AppUtils;
import com.daltaro.DialogHelper;
import com.daltaro.common.ApiError;
import com.daltaro.common.callbacks.PresenterCallback;
import com.daltaro.fragments.AbstractFragment;
import com.daltaro.model.Color;
import com.daltaro.model.Font;
import com.daltaro.model.registration.reset.ResetPassword;
import com.daltaro.net.Requests;
import com.daltaro.registration.LoginAndRegistrationPage;

/**
 * Asks for the e-mail of the account whose password is to be reset; the server mails it a reset
 * code. Done on the keyboard submits.
 */
public class ResetPasswordHandler extends AbstractFragment implements TextView.OnEditorActionListener
{
	/**
	 * Protected so a subclass's createView can put its own layout here; style and the base lookups
	 * read it.
	 */
	protected ViewGroup root;
	private EditText email;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		root = (ViewGroup) inflater.inflate(R.layout.fragment_reset_password, container, false);
		email = root.findViewById(R.id.reset_email);
		email.setOnEditorActionListener(this);
		return root;
	}

	@Override
	protected void activityCreated(Bundle savedInstanceState)
	{
		ResetPassword resetPassword = (ResetPassword) screen;
		style(resetPassword.getPrompt(), resetPassword.getFontHeading1(), resetPassword.getFontLabel1(),
				resetPassword.getColorTextContent(), resetPassword.getColorTextPlaceholder());
	}

	/**
	 * Applies the screen's background, the prompt, and the fonts and colours of the prompt and of
	 * every field of the layout.
	 */
	protected void style(String prompt, Font promptFont, Font fieldFont, Color textColor, Color hintColor)
	{
		screen.getBackground().stylizeViewBackground(root.findViewById(R.id.reset_background));
		TextView description = root.findViewById(R.id.description_text);
		description.setText(prompt);
		DialogHelper.applyFont(description, promptFont, textColor.getColor());
		// Only the direct children of root are scanned, so an EditText nested inside another group
		// keeps its own font and hint colour.
		for (int i = 0; i < root.getChildCount(); i++)
		{
			if (root.getChildAt(i) instanceof EditText)
			{
				EditText field = (EditText) root.getChildAt(i);
				DialogHelper.applyFont(field, fieldFont, textColor.getColor());
				field.setHintTextColor(hintColor.getColor());
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		if (actionId == EditorInfo.IME_ACTION_DONE)
		{
			submit();
		}
		// Returning false leaves the keyboard's default handling of the action in place; only Done
		// submits, every other action is ignored.
		return false;
	}

	protected void submit()
	{
		// When validation fails, no request is sent.
		if (AppUtils.validateEmail(email, getResources()))
		{
			Requests.requestPasswordReset(new StepCallback(this), email.getText().toString().trim());
		}
	}

	/**
	 * The server took the step.
	 */
	protected void done()
	{
		((LoginAndRegistrationPage) getActivity()).onResetRequested(email.getText().toString().trim());
	}

	/**
	 * Leads on when the server takes the step, or shows its message.
	 */
	protected static class StepCallback extends PresenterCallback<Object, ResetPasswordHandler>
	{
		public StepCallback(ResetPasswordHandler handler)
		{
			super(handler);
		}

		/**
		 * For a ResetTokenHandler the callback holds that subclass, so its overridden done() runs
		 * here instead of this class's.
		 */
		@Override
		protected void onSuccess(Object response, ResetPasswordHandler handler)
		{
			handler.done();
		}

		@Override
		protected void onFailure(ApiError error, ResetPasswordHandler handler)
		{
			// The base failure handling runs first, then the server's message is shown as a long
			// toast.
			super.onFailure(error, handler);
			Toast.makeText(handler.getActivity(), error.getErrorInfo().getMessage(), Toast.LENGTH_LONG).show();
		}
	}
}
