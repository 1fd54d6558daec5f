/*
 * Runs the registration step where the user picks a profile picture, shows the account's current
 * preview if one exists, and saves the chosen picture to the account. The hosting activity must
 * implement ProfileAskCallback: a tap on the picture area goes to it as onTakePictureClicked, and
 * it hands the resulting file back through applyPicture. submit then either reports the step saved
 * at once when no file was taken, or puts the file's URI into the login's preview and asks the
 * model to update the account. The ACCOUNT_UPDATE listener, added in create and removed in
 * onDestroy, hides the spinner and reports success or failure back to the activity. Screen text,
 * colours and fonts come from the screen's component configuration.
 */
package com.daltaro.registration.profilepicture;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.creator.fitnessblender.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.daltaro.AppUtils;
import com.daltaro.AssetSelector;
import com.daltaro.DialogHelper;
import com.daltaro.fragments.AbstractFragment;
import com.daltaro.image.ImageLoader;
import com.daltaro.model.Background;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.Font;
import com.daltaro.model.Model;
import com.daltaro.model.festival.Asset;
import com.daltaro.model.festival.FestivalComponentFacade;
import com.daltaro.model.festival.User;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.model.registration.registration.ProfilePicture;
import com.daltaro.net.Requests;

import java.io.File;

public class ProfilePictureFragment extends AbstractFragment
{
	/**
	 * Matched against the message of FileProvider's IllegalArgumentException to tell a file
	 * outside the configured provider paths apart from other argument errors.
	 */
	private static final String ERROR_ROOT_PATH_MISSING = "Failed to find configured root that contains";

	/**
	 * The inherited screen seen as ProfilePicture; it is cast when the fragment object is built
	 * and read only for colours and fonts in applyTextStylings.
	 */
	private ProfilePicture profilePictureData = ( ProfilePicture ) screen;

	private RelativeLayout root;
	private FrameLayout takeProfileContainer;
	private TextView descriptionText;
	private TextView takePicturePrompt;
	private SimpleDraweeView cameraIcon;
	private FrameLayout progressContainer;
	/**
	 * Set only after applyPicture has built a content URI for the file; submit takes null here to
	 * mean no picture was chosen.
	 */
	private File profilePictureSource;

	/**
	 * The hosting activity, cast in onAttach; every user action and save result is routed to it.
	 */
	private ProfileAskCallback callback;

	@Override
	public void onAttach( final Activity activity )
	{
		super.onAttach( activity );
		try
		{
			// Casting at attach time makes a host without the callback fail at once, before a
			// click or model event needs it.
			callback = ( ProfileAskCallback ) activity;
		}
		catch ( ClassCastException e )
		{
			throw new ClassCastException( activity.toString() + " must implement ProfileAskCallback" );
		}
	}

	@Override
	protected void create( final Bundle savedInstanceState )
	{
		// The listener lives from create to onDestroy, so it outlives any recreation of the view.
		// It does not filter events, so every ACCOUNT_UPDATE in that span hides the spinner and
		// calls the callback.
		model.addListener( profilePicUpdateListener, Model.Event.ACCOUNT_UPDATE );
	}

	@Override
	public View createView( final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState )
	{
		root = ( RelativeLayout ) inflater.inflate( R.layout.fragment_modreg_profile_ask, container, false );
		takeProfileContainer = ( FrameLayout ) root.findViewById( R.id.take_profile_container );
		descriptionText = ( TextView ) root.findViewById( R.id.description_text );
		cameraIcon = ( SimpleDraweeView ) root.findViewById( R.id.profile_view );

		UserLogin userLogin = model.getUserLogin();
		// When no asset is selected or its URL is empty, the camera icon from the layout stays in
		// place.
		Asset userPreview = AssetSelector.selectAsset( FestivalComponentFacade.getAssets( userLogin ) );
		if ( userPreview != null )
		{
			String previewUrl = userPreview.getImageUrl();
			if ( !AppUtils.isEmpty( previewUrl ) )
			{
				ImageLoader.loadUrl( previewUrl, cameraIcon );
			}
		}

		takePicturePrompt = ( TextView ) root.findViewById( R.id.take_picture );
		progressContainer = ( FrameLayout ) root.findViewById( R.id.progress_container );
		return root;
	}

	@Override
	protected void activityCreated( final Bundle savedInstanceState )
	{
		// These run after createView because each of them writes into views found there; they
		// touch separate properties, so their order among themselves does not matter.
		applyPrompt();
		applyBackground();
		applyTextStylings();
		applyProgressColor();

		takeProfileContainer.setOnClickListener( takeProfileListener );
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		model.removeListener( profilePicUpdateListener, Model.Event.ACCOUNT_UPDATE );
	}

	private void applyPrompt()
	{
		// A prompt replaces the layout text only when it is non-blank; null or whitespace such as
		// "  " keeps the layout default.
		String componentPrompt = ComponentFacade.getScreenPrompt( screen );
		if ( componentPrompt != null && !componentPrompt.trim()
			.isEmpty() )
		{
			descriptionText.setText( componentPrompt );
		}

		String buttonPrompt = ComponentFacade.getButtonPrompt( screen );
		if ( buttonPrompt != null && !buttonPrompt.trim()
			.isEmpty() )
		{
			takePicturePrompt.setText( buttonPrompt );
		}
	}

	/**
	 * Unlike applyPrompt, falls back to string resources when the configured text is blank, so the
	 * screen always switches to its after-picture wording.
	 */
	private void applySuccessPrompt()
	{
		// Apply descriptionText
		String componentSuccessMsg = ComponentFacade.getScreenSuccessMessage( screen );
		if ( componentSuccessMsg != null && !componentSuccessMsg.trim()
			.isEmpty() )
		{
			descriptionText.setText( componentSuccessMsg );
		}
		else
		{
			descriptionText.setText( R.string.modreg_profileask_description_success );
		}

		// Apply takePicturePrompt
		String buttonSuccessMsg = ComponentFacade.getButtonSuccessMessage( screen );
		if ( buttonSuccessMsg != null && !buttonSuccessMsg.trim()
			.isEmpty() )
		{
			takePicturePrompt.setText( buttonSuccessMsg );
		}
		else
		{
			takePicturePrompt.setText( R.string.modreg_edit_profile_picture );
		}
	}

	private void applyBackground()
	{
		Background background = screen.getBackground();
		if ( background != null )
		{
			// Only solid colour backgrounds are applied; any other Background subtype leaves the
			// layout's own background.
			if ( background instanceof Background.SolidColorBackground )
			{
				root.setBackgroundColor( ( ( Background.SolidColorBackground ) background ).getColor() );
			}
		}
	}

	private void applyProgressColor()
	{
		ProgressBar progressBar = ( ProgressBar ) progressContainer.findViewById( R.id.progress_bar );
		// SRC_IN keeps the spinner's shape and replaces its colour with the shared progress
		// colour.
		progressBar.getIndeterminateDrawable()
			.setColorFilter( DialogHelper.PROGRESS_COLOR, PorterDuff.Mode.SRC_IN );
	}

	private void applyTextStylings()
	{
		// Content colour and heading font style the description; link colour and button font style
		// the tappable prompt.
		int colorPrompt = profilePictureData.getColorTextContent().getColor();
		descriptionText.setTextColor( colorPrompt );
		Font descriptionTypeface = profilePictureData.getFontHeading1();
		DialogHelper.applyFont( descriptionText, descriptionTypeface );

		int colorChoice = profilePictureData.getColorLink().getColor();
		takePicturePrompt.setTextColor( colorChoice );
		Font choiceTypeface = profilePictureData.getFontButton1();
		DialogHelper.applyFont( takePicturePrompt, choiceTypeface );
	}

	private View.OnClickListener takeProfileListener = new View.OnClickListener()
	{
		@Override
		public void onClick( final View v )
		{
			callback.onTakePictureClicked();
		}
	};

	/**
	 * Called by the host with the picture file. The content URI uses the authority "<package
	 * name>.provider". The preview, success prompts and stored source change only once the URI is
	 * built, so after the path error submit still sees no picture.
	 */
	public void applyPicture( final File profilePictureFile )
	{
		try
		{
			Context context = getActivity().getApplicationContext();
			String authority = context.getPackageName() + ".provider";
			Uri displayUri = FileProvider.getUriForFile( context, authority, profilePictureFile );
			ImageLoader.loadUri( displayUri, cameraIcon );

			applySuccessPrompt();
			profilePictureSource = profilePictureFile;
		}
		catch ( IllegalArgumentException e )
		{
			// Only the missing-root case is tracked and shown to the user; other messages leave
			// the screen as it was.
			if ( e.getMessage()
				.contains( ERROR_ROOT_PATH_MISSING ) )
			{
				Requests.sendTrackingPingForAppError( 15, e.getMessage() );
				Toast.makeText( getActivity(), R.string.external_storage_error, Toast.LENGTH_SHORT )
					.show();
			}
		}
	}

	/**
	 * Called by the host to finish the step; with a stored file the save runs asynchronously and
	 * its result arrives through profilePicUpdateListener.
	 */
	public void submit()
	{
		if ( profilePictureSource != null )
		{
			progressContainer.setVisibility( View.VISIBLE );
			UserLogin userLogin = model.getUserLogin();
			if ( userLogin == null )
			{
				// With no stored login, a new empty UserLogin carries only the preview.
				userLogin = new UserLogin();
			}
			userLogin.setPreview( User.initializePreview( Uri.fromFile( profilePictureSource )
				.toString() ) );
			model.updateAccount( userLogin );
		}
		else
		{
			// Without a picture the step is skipped, which counts as saved.
			callback.onProfileSaved();
		}
	}

	private Model.ModelListener profilePicUpdateListener = new Model.ModelListener()
	{
		@Override
		public void onModelChanged( final Model model, final Model.Event event, final Object data )
		{
			// Both outcomes hide the spinner before reporting, so the activity never has to clear
			// it.
			progressContainer.setVisibility( View.GONE );
			callback.onProfileSaved();
		}

		@Override
		public void onModelFailure( final Model model, final Model.Event event, final Throwable error )
		{
			progressContainer.setVisibility( View.GONE );
			callback.onProfileSaveFailed();
			// On failure the error is reported and a long toast tells the user about the network
			// problem.
			Activity activity = getActivity();
			AppUtils.reportError( error, activity );
			Toast.makeText( activity, getResources().getString( R.string.modreg_failure_network_toast ),
				Toast.LENGTH_LONG )
				.show();
		}
	};

	/**
	 * Implemented by the hosting activity: onTakePictureClicked asks it to obtain a picture and
	 * pass it to applyPicture, and the other two report the result of submit.
	 */
	public interface ProfileAskCallback
	{
		void onTakePictureClicked();

		void onProfileSaved();

		void onProfileSaveFailed();
	}
}
