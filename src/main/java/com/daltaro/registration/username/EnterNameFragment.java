/*
 * Acts as the view half of the username-entry screen, whose logic lives in EnterNamePresenter. It
 * inflates the layout and wires a text watcher that revalidates on every change, a filter that
 * lowercases typed text, and a Done key action that submits. It then starts the presenter, which
 * calls back through the EnterNameView methods to set prompt, background, styling, spinner and
 * field errors. The hosting activity must implement EnterNameCallback, and the presenter reports
 * saved or rejected names to it. The keyboard is shown on resume and hidden on pause, and the
 * presenter is stopped in onDestroy so that it drops its model listener.
 */
package com.daltaro.registration.username;

import android.app.Fragment;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.creator.fitnessblender.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.daltaro.AppUtils;
import com.daltaro.DialogHelper;
import com.daltaro.model.Background;

import java.lang.ref.WeakReference;

public final class EnterNameFragment extends Fragment implements EnterNameView
{
	private EnterNamePresenter presenter;
	private EditText userName;
	private TextView descriptionText;
	private SimpleDraweeView registrationNameBackground;
	private ProgressBar progressBar;

	@Override
	public View onCreateView( final LayoutInflater inflater, final ViewGroup container,
		final Bundle savedInstanceState )
	{
		// The cast throws ClassCastException if the host lacks EnterNameCallback. start is called
		// only after every view field is assigned, because it calls setPrompt, setBackground and
		// setUiConfig on them.
		presenter = new EnterNamePresenter( this, ( EnterNameCallback ) getActivity() );

		RelativeLayout layout = ( RelativeLayout ) inflater.inflate( R.layout.fragment_modreg_entername_screen,
			container, false );

		registrationNameBackground = ( SimpleDraweeView ) layout.findViewById( R.id.registration_name_background );
		descriptionText = ( TextView ) layout.findViewById( R.id.description_text );
		userName = ( EditText ) layout.findViewById( R.id.enter_name );
		progressBar = ( ProgressBar ) layout.findViewById( R.id.progress_bar );
		// Input filters run before text is inserted, so the watcher always sees text that is
		// already lowercased.
		userName.addTextChangedListener( new PresenterTextWatcher( presenter ) );
		InputFilter[] filters = { new LowercaseInputFilter() };
		userName.setFilters( filters );
		applyProgressColor();

		userName.setOnEditorActionListener( new EnterKeyListener() );

		presenter.start();
		return layout;
	}

	/**
	 * Static and holding the presenter weakly, so the EditText that owns the watcher does not keep
	 * the presenter alive.
	 */
	private static class PresenterTextWatcher implements TextWatcher
	{
		private WeakReference< EnterNamePresenter > presenterRef;

		private PresenterTextWatcher( final EnterNamePresenter presenter )
		{
			presenterRef = new WeakReference<>( presenter );
		}

		@Override
		public void beforeTextChanged( final CharSequence s, final int start, final int count, final int after )
		{
			//do nothing
		}

		@Override
		public void onTextChanged( final CharSequence s, final int start, final int before, final int count )
		{
			EnterNamePresenter presenter = presenterRef.get();
			if ( presenter != null )
			{
				// The result is ignored; the call runs for its side effect of marking the field as
				// the user types, so a 21-character name shows the length error at once.
				presenter.isValidUsername( s.toString() );
			}
		}

		@Override
		public void afterTextChanged( final Editable s )
		{
			//do nothing
		}
	}

	private class EnterKeyListener implements TextView.OnEditorActionListener
	{
		@Override
		public boolean onEditorAction( final TextView v, final int actionId, final KeyEvent event )
		{
			if ( actionId == EditorInfo.IME_ACTION_DONE )
			{
				submitName();
			}

			// Returning false leaves the event unconsumed, so the editor's default Done handling
			// still runs after the submit.
			return false;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		userName.requestFocus();
		AppUtils.showKeyboard( getActivity(), userName );
	}

	@Override
	public void onPause()
	{
		super.onPause();
		AppUtils.hideKeyboard( getActivity(), userName );
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// presenter is null when onCreateView never ran, for example when the fragment is
		// destroyed before getting a view.
		if ( presenter != null )
		{
			presenter.stop();
		}
	}

	@Override
	public void enableProgressSpinner()
	{
		progressBar.setVisibility( View.VISIBLE );
	}

	@Override
	public void disableProgressSpinner()
	{
		progressBar.setVisibility( View.GONE );
	}

	@Override
	public void setPrompt( final String prompt )
	{
		descriptionText.setText( prompt );
	}

	@Override
	public void setBackground( final Background background )
	{
		// Used as passed; the presenter sends the component's background without a null check.
		background.stylizeViewBackground( registrationNameBackground );
	}

	@Override
	public void notifyInvalidUserNameFormat()
	{
		// Each notify method sets the error on the field and refocuses it, so the message shows
		// next to the input.
		String errorMessage = getResources().getString( R.string.username_char_error );
		userName.setError( errorMessage );
		userName.requestFocus();
	}

	@Override
	public void notifyInvalidUserNameSize()
	{
		String errorMessage = getResources().getString( R.string.username_length_error );
		userName.setError( errorMessage );
		userName.requestFocus();
	}

	@Override
	public void notifyDuplicateUserName()
	{
		String errorMessage = getResources().getString( R.string.user_exists );
		userName.setError( errorMessage );
		userName.requestFocus();
	}

	@Override
	public void setUiConfig( final EnterNameUiConfig uiConfig )
	{
		DialogHelper.applyTextStyle( userName, uiConfig.getInputFont(), uiConfig.getInputTextColor() );
		userName.setHintTextColor( uiConfig.getHintColor() );
		// SRC_ATOP tints the EditText's own background drawable, its underline, with the
		// configured colour.
		userName.getBackground()
			.setColorFilter( uiConfig.getUnderlineColor(), PorterDuff.Mode.SRC_ATOP );
		DialogHelper.applyTextStyle( descriptionText, uiConfig.getDescriptionFont(), uiConfig.getDescriptionColor() );
	}

	private void applyProgressColor()
	{
		progressBar.getIndeterminateDrawable()
			.setColorFilter( DialogHelper.PROGRESS_COLOR, PorterDuff.Mode.SRC_IN );
	}

	/**
	 * Public, so the host can trigger a submit as well; all checks happen in the presenter.
	 */
	public void submitName()
	{
		String username = userName.getText()
			.toString();
		presenter.submitUsername( username );
	}

	private static class LowercaseInputFilter implements InputFilter
	{
		@Override
		public CharSequence filter( final CharSequence source, final int start, final int end, final Spanned dest,
			final int dstart, final int dend )
		{
			// If any inserted character is upper case, the whole inserted slice is returned
			// lowercased, so typing "Ab" yields "ab"; returning null keeps the source as it is.
			// The returned String carries none of the source's spans.
			for ( int i = start; i < end; i++ )
			{
				if ( Character.isUpperCase( source.charAt( i ) ) )
				{
					final char[] chars = new char[end - start];
					TextUtils.getChars( source, start, end, chars, 0 );

					return new String( chars ).toLowerCase();
				}
			}
			return null; // keep original
		}
	}

	/**
	 * Implemented by the hosting activity; the presenter calls exactly one of these for each
	 * submit that reaches a decision.
	 */
	public interface EnterNameCallback
	{
		void onNameSaved();
		void onNameRejected();
	}
}
