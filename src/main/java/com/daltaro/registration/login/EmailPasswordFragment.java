/*
 * Shows the email-and-password login screen, styles it from the screen model and hands login
 * results to the host activity. The host must implement EmailPasswordCallbacks, which onAttach
 * checks. createView finds the views, and activityCreated then styles them, builds the clickable
 * reset link, prefills the email and wires up focus, validation and the Done action. Submitting,
 * either from the Done action or by a direct call, validates both fields, starts a login on the
 * shared model and passes the returned LoginAttempt to onLoggedIn, or calls onInvalidInput when a
 * field fails. Tapping the reset link calls onResetPasswordClicked.
 */
package com.daltaro.registration.login;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.creator.fitnessblender.R;
import com.daltaro.AppUtils;
import com.daltaro.DialogHelper;
import com.daltaro.common.InputFocusHelper;
import com.daltaro.fragments.AbstractFragment;
import com.daltaro.model.Background;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.Font;
import com.daltaro.model.registration.login.LoginEmailAndPassword;
import com.daltaro.utils.InputValidationWatcher;
import com.daltaro.utils.LoginAttempt;
import com.sileria.android.Resource;

public class EmailPasswordFragment extends AbstractFragment
{
	/**
	 * Set in onAttach; it receives every login, reset and invalid-input event from this fragment.
	 */
	private EmailPasswordCallbacks mCallback;

	private RelativeLayout mRoot;
	private TextView mDescriptionText;
	private TextView mForgotPasswordPrompt;
	private EditText mEmail;
	private EditText mPassword;
	/**
	 * Screen model cast in the constructor; it supplies the input, placeholder, accent and text
	 * colors.
	 */
	private LoginEmailAndPassword loginEmailAndPassword;

	public interface EmailPasswordCallbacks
	{
		public void onLoggedIn(LoginAttempt loginAttempt);
		public void onResetPasswordClicked();
		public void onInvalidInput();
	}

	private InputFocusHelper mFocusHelper;

	@SuppressWarnings("deprecation")
	public EmailPasswordFragment()
	{
		// Casts the inherited screen to LoginEmailAndPassword, so a screen of any other type makes
		// construction throw ClassCastException.
		loginEmailAndPassword = (LoginEmailAndPassword) screen;
		mFocusHelper = new InputFocusHelper();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			// Fails fast when the host activity lacks the callbacks, since every later event goes
			// through mCallback.
			mCallback = (EmailPasswordCallbacks) activity;
		} catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement EmailPasswordScreenCallbacks");
		}
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mRoot = (RelativeLayout) inflater.inflate(R.layout.fragment_modreg_login_screen, container, false);
		mDescriptionText = mRoot.findViewById(R.id.description_text);
		mEmail = mRoot.findViewById(R.id.enter_email);
		mPassword = mRoot.findViewById(R.id.enter_password);
		mForgotPasswordPrompt = mRoot.findViewById(R.id.forgot_password_prompt);
		return mRoot;
	}

	@Override
	protected void activityCreated(Bundle savedInstanceState)
	{
		// The helper must know both fields before prePopulateEmail calls its listener by hand.
		mFocusHelper.init(mEmail, mPassword, this.getResources());
		applyPrompt();
		applyBackground();
		applyTextStylings();
		applyLinkifiedForgotPasswordPrompt();

		// Runs before the focus listeners are attached below, which is why prePopulateEmail
		// notifies the helper itself.
		prePopulateEmail();

		// Set up focus listeners
		mEmail.setOnFocusChangeListener(mFocusHelper.getOnFocusChangeListener());
		mPassword.setOnFocusChangeListener(mFocusHelper.getOnFocusChangeListener());

		// Add text validation
		mEmail.addTextChangedListener(new InputValidationWatcher(mEmail));
		mPassword.addTextChangedListener(new InputValidationWatcher(mPassword));

		// Set up enter actions on passsword
		mPassword.setOnEditorActionListener(mPasswordEditActionListener);

		// Set default EditText Underline Color
		mEmail.getBackground().setColorFilter(getResources().getColor(R.color.modreg_default_textcolor),
				PorterDuff.Mode.SRC_ATOP);

		// Both underline filters set here run after applyTextStylings, so the default text color
		// replaces the accent color set there.
		mPassword.getBackground().setColorFilter(getResources().getColor(R.color.modreg_default_textcolor),
				PorterDuff.Mode.SRC_ATOP);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Hides the keyboard that prePopulateEmail or typing may have left open.
		AppUtils.hideKeyboard(getActivity(), mPassword);
	}

	private TextView.OnEditorActionListener mPasswordEditActionListener = new TextView.OnEditorActionListener()
	{
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			// Only the Done action submits; returning false leaves the event unconsumed, so the
			// editor's default handling still runs.
			if (actionId == EditorInfo.IME_ACTION_DONE)
				submitEmailPassword();
			return false;
		}
	};

	/**
	 * This method will be called in response to an action sent by password edit text
	 */
	public void submitEmailPassword()
	{
		// The && short-circuits, so the password is validated only after the email passes; either
		// failure goes to onInvalidInput instead of a login.
		if (AppUtils.validateEmail(mEmail, this.getResources()) && AppUtils.validatePassword(mPassword, this.getResources()))
		{
			// The attempt comes from the shared model and is handed to the host as is; the
			// keyboard is hidden before the host reacts.
			LoginAttempt login = model.login(mEmail.getText().toString(), mPassword.getText().toString());
			AppUtils.hideKeyboard(getActivity(), mPassword);
			mCallback.onLoggedIn(login);
		}
		else
			mCallback.onInvalidInput();
	}

	/**
	 * Applies the prompt if we have one
	 */
	private void applyPrompt()
	{
		String prompt = ComponentFacade.getPrompt(screen);
		// A null, empty or blank prompt such as "  " clears the description rather than showing
		// whitespace.
		if (prompt != null && !prompt.trim().isEmpty())
			mDescriptionText.setText(prompt);
		else
			mDescriptionText.setText("");
	}

	/**
	 * Grab a saved email if present, and prefill it
	 */
	private void prePopulateEmail()
	{
		String lastEmail = AppUtils.getLastEmail(getActivity());
		if (lastEmail != null)
		{
			mEmail.setText(lastEmail);
			mPassword.requestFocus();
			// Calls the helper's listener directly because the field listeners are not attached
			// yet when this runs, so requestFocus alone would not reach the helper.
			mFocusHelper.getOnFocusChangeListener().onFocusChange(mPassword, true);
			AppUtils.showKeyboard(getActivity(), mPassword);
		}
		else
		{
			mEmail.requestFocus();
			AppUtils.showKeyboard(getActivity(), mEmail);
		}
	}

	/**
	 * Applies the background from the screen
	 */
	private void applyBackground()
	{
		Background background = screen.getBackground();
		// Only solid colors are applied; a null or any other background type leaves the layout's
		// own background in place.
		if (background != null && background instanceof Background.SolidColorBackground)
			mRoot.setBackgroundColor(((Background.SolidColorBackground) background).getColor());
	}

	/**
	 * Colors come from loginEmailAndPassword and are read without null checks, while each font is
	 * optional and skipped when ComponentFacade returns null.
	 */
	private void applyTextStylings()
	{
		// Input Text Colors
		int textContentColor = loginEmailAndPassword.getColorTextContent().getColor();
		mEmail.setTextColor(textContentColor);
		mPassword.setTextColor(textContentColor);
		int placeholderColor = loginEmailAndPassword.getColorTextPlaceholder().getColor();
		mEmail.setHintTextColor(placeholderColor);
		mPassword.setHintTextColor(placeholderColor);
		// Input TextFonts
		Font labelFont = ComponentFacade.getFontLabel1(screen);
		if (labelFont != null)
		{
			DialogHelper.applyFont(mEmail, labelFont);
			DialogHelper.applyFont(mPassword, labelFont);
		}
		// Underline Bars
		int accentSecondaryColor = loginEmailAndPassword.getColorAccentSecondary().getColor();
		mEmail.getBackground().setColorFilter(accentSecondaryColor, PorterDuff.Mode.SRC_ATOP);

		mPassword.getBackground().setColorFilter(accentSecondaryColor, PorterDuff.Mode.SRC_ATOP);

		// PROMPT TEXT
		int textColor = loginEmailAndPassword.getColorText().getColor();
		mDescriptionText.setTextColor(textColor);
		Font promptFont = ComponentFacade.getFontHeading1(screen);
		if (promptFont != null)
			DialogHelper.applyFont(mDescriptionText, promptFont);
		// Forgot Password Text
		mForgotPasswordPrompt.setTextColor(textContentColor);
		mForgotPasswordPrompt.setLinkTextColor(textContentColor);
		// The accent color also marks the link while it is pressed.
		mForgotPasswordPrompt.setHighlightColor(accentSecondaryColor);
		Font forgotFont = ComponentFacade.getFontParagraph(screen);
		if (forgotFont != null)
			DialogHelper.applyFont(mForgotPasswordPrompt, forgotFont);
	}

	/**
	 * Create the forgot password prompt style
	 */
	private void applyLinkifiedForgotPasswordPrompt()
	{
		String callToAction = getResources().getString(R.string.reset_here);
		String instruction = Resource.getString(R.string.forgot_password_x, callToAction);
		// The link covers the first occurrence of callToAction in the formatted text. For example,
		// a ten-character callToAction found at index 17 gives start 17 and end 27. If it is
		// absent, start is -1 and setSpan throws.
		int start = instruction.indexOf(callToAction);
		int end = start + callToAction.length();

		Spannable span = new SpannableString(instruction);
		span.setSpan(new ClickableSpan()
		{
			@Override
			public void onClick(View v)
			{
				mCallback.onResetPasswordClicked();
			}
		}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// underline
		span.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		mForgotPasswordPrompt.setText(span);
		// LinkMovementMethod routes taps to the ClickableSpan; without it the span would not
		// respond.
		mForgotPasswordPrompt.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
