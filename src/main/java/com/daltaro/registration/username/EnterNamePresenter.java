/*
 * Holds the logic of username entry: start registers an ACCOUNT_UPDATE listener and pushes the
 * prompt, background and styling of the RegistrationName component to the view. A submitted name
 * passes three gates in order: it must differ from the stored name, pass the local length and
 * character check, and be accepted by the server's availability check. Only then is the account
 * updated, and the outcome reaches the callback through AccountListener. Each rejection after the
 * spinner appears hides it again and calls onNameRejected.
 */
package com.daltaro.registration.username;

import com.daltaro.AppUtils;
import com.daltaro.common.ApiError;
import com.daltaro.common.callbacks.PresenterCallback;
import com.daltaro.model.Background;
import com.daltaro.model.Component;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.Font;
import com.daltaro.model.Model;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.model.festival.UsernameValidation;
import com.daltaro.model.registration.registration.RegistrationName;
import com.daltaro.net.Requests;

import java.lang.ref.WeakReference;

public class EnterNamePresenter
{
	/**
	 * Package-private so the static nested callbacks can reach them through the presenter
	 * reference.
	 */
	AccountListener accountListener;
	/**
	 * Read once at construction; submitUsername writes the new name into it and the validation
	 * callback sends it in the account update.
	 */
	UserLogin userLogin;

	private Model model;
	private EnterNameView view;
	private EnterNameFragment.EnterNameCallback callback;
	private RegistrationName registrationName;

	public EnterNamePresenter( EnterNameView view, EnterNameFragment.EnterNameCallback callback )
	{
		this.view = view;
		this.callback = callback;
		model = Model.getInstance();
		accountListener = new AccountListener( this );
		// The component is looked up by the view's class and cast to RegistrationName, so it must
		// be configured for that view.
		registrationName = ( RegistrationName ) Component.fetchAndTrackComponent( view.getClass() );
		userLogin = model.getUserLogin();
	}

	public void start()
	{
		model.addListener( accountListener, Model.Event.ACCOUNT_UPDATE );

		applyPrompt();
		applyBackground();
		applyUiConfig();
	}

	public void stop()
	{
		// Null checks let stop run safely even if construction did not finish.
		if ( model != null && accountListener != null )
		{
			model.removeListener( accountListener, Model.Event.ACCOUNT_UPDATE );
		}
	}

	/**
	 * A name equal to the stored one is rejected without a network call. An invalid name also
	 * shows its error through isValidUsername.
	 */
	public void submitUsername( String username )
	{
		// Reject if the username hasn't changed or the username isn't valid
		if ( username.equals( model.getUserLogin().getUsername() ) || !isValidUsername( username ) )
		{
			// The spinner is not yet shown on this path, so nothing has to be hidden.
			callback.onNameRejected();
			return;
		}

		// Shown only after the local checks pass; every later outcome hides it again.
		view.enableProgressSpinner();
		// This copy of the login takes the new name before the availability check, and is only sent
		// once the server accepts the name. The stored login keeps the old name until the account
		// update succeeds, so a refused or failed name can be sent again.
		userLogin.setUsername( username );

		String url = ComponentFacade.getNetworkResources()
			.getUsernameValidityURL();
		// Asynchronous; the answer arrives in UsernameValidationCallback.
		Requests.validateUsername( new UsernameValidationCallback( this ), url, username );
	}

	/**
	 * Returns true only for 1 to 20 characters, each a lowercase letter, digit or underscore:
	 * "run_fan9" passes, "Run" fails the format, and 21 characters fail the size. The size check
	 * comes first, so an empty name reports size, not format. Each failure also marks the field,
	 * which is why the text watcher calls it.
	 */
	public boolean isValidUsername( String username )
	{
		boolean isValid = false;

		if ( AppUtils.isEmpty( username ) || username.length() > 20 )
		{
			// empty or exceeds maximum length
			view.notifyInvalidUserNameSize();
		}
		else if ( !username.matches( "[a-z0-9_]+" ) )
		{
			// invalid characters (not lowercase alphanumeric or underscore)
			view.notifyInvalidUserNameFormat();
		}
		else
		{
			isValid = true;
		}

		return isValid;
	}

	void applyPrompt()
	{
		// A blank prompt keeps the layout's own description text.
		String prompt = ComponentFacade.getPrompt( registrationName );
		// description prompt
		if ( !AppUtils.isEmpty( prompt ) )
		{
			view.setPrompt( prompt );
		}
	}

	void applyBackground()
	{
		Background background = registrationName.getBackground();
		view.setBackground( background );
	}

	void applyUiConfig()
	{
		int colorText = registrationName.getColorText().getColor();
		int colorTextPlaceholder = registrationName.getColorTextPlaceholder().getColor();
		int colorAccentSecondary = registrationName.getColorAccentSecondary().getColor();

		int colorTextSecondary = registrationName.getColorTextSecondary().getColor();
		Font fontLabel1 = registrationName.getFontLabel1();
		Font fontHeading1 = registrationName.getFontHeading1();

		EnterNameUiConfig uiConfig = new EnterNameUiConfig();
		// Each setter returns the config, so the six values are set in one chain before it goes to
		// the view.
		uiConfig.inputTextColor( colorText )
			.hintColor( colorTextPlaceholder )
			.underlineColor( colorAccentSecondary )
			.descriptionColor( colorTextSecondary )
			.inputFont( fontLabel1 )
			.descriptionFont( fontHeading1 );

		view.setUiConfig( uiConfig );
	}

	/**
	 * Static and holding the presenter weakly, so the model's listener list does not keep the
	 * presenter alive; events that arrive after it has been collected are ignored.
	 */
	static class AccountListener implements Model.ModelListener
	{
		private WeakReference< EnterNamePresenter > presenterRef;

		AccountListener( EnterNamePresenter presenter )
		{
			presenterRef = new WeakReference<>( presenter );
		}

		@Override
		public void onModelChanged( Model model, Model.Event event, Object object )
		{
			EnterNamePresenter presenter = presenterRef.get();
			if ( presenter != null )
			{
				// The spinner is hidden before the host is told, both on success and on failure.
				presenter.view.disableProgressSpinner();
				presenter.callback.onNameSaved();
			}
		}

		@Override
		public void onModelFailure( Model model, Model.Event event, Throwable error )
		{
			EnterNamePresenter presenter = presenterRef.get();
			if ( presenter != null )
			{
				presenter.view.disableProgressSpinner();
				presenter.callback.onNameRejected();
				// The error is logged only after the host has been told of the rejection.
				AppUtils.logError( error );
			}
		}

	}

	static class UsernameValidationCallback extends PresenterCallback< UsernameValidation, EnterNamePresenter >
	{

		UsernameValidationCallback( EnterNamePresenter presenter )
		{
			super( presenter );
		}

		@Override
		protected void onSuccess( final UsernameValidation response, final EnterNamePresenter presenter )
		{
			// A false success is taken as the name being taken; the duplicate error is shown and
			// the name rejected.
			if ( response.getSuccess() )
			{
				// The spinner stays up; AccountListener hides it once the account update ends.
				presenter.model.updateAccount( presenter.userLogin );
			}
			else
			{
				presenter.view.notifyDuplicateUserName();
				presenter.view.disableProgressSpinner();
				presenter.callback.onNameRejected();
			}
		}

		@Override
		protected void onFailure( final ApiError apiError, final EnterNamePresenter presenter )
		{
			// A failed request rejects the name in the same way as a taken one, but without a
			// field error.
			presenter.view.disableProgressSpinner();
			presenter.callback.onNameRejected();
			AppUtils.logApiError( apiError );
		}
	}
}
