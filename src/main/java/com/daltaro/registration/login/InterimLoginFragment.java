/*
 * Shows an animated waiting screen while a login runs on the shared model, and reports the outcome
 * to the host activity through InterimLoginCallback. AccountCreateListener is registered for LOGIN
 * events in create and removed in onDestroy. Results that arrive while the fragment is paused are
 * stored in mAccountCreateState and mModelError and replayed in onResume. EllipsesHandler cycles
 * the dots every ELLIPSES_ANIM_DELAY milliseconds; onResume starts it and onPause stops it. Both
 * helpers hold the fragment through a WeakReference and do nothing once it is gone.
 */
package com.daltaro.registration.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.creator.fitnessblender.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.daltaro.DialogHelper;
import com.daltaro.common.ApiError;
import com.daltaro.fragments.AbstractFragment;
import com.daltaro.model.Font;
import com.daltaro.model.Model;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.model.registration.Loading;

import java.lang.ref.WeakReference;

public class InterimLoginFragment extends AbstractFragment
{
	/**
	 * States for mAccountCreateState: no pending result, a failure stored while paused, or a
	 * success stored while paused.
	 */
	public static final int DEFAULT = 0;
	public static final int FAILED = 1;
	public static final int SUCCESS = 2;

	private static final String KEY_SCREEN = "screen";
	/**
	 * Frames of the dots animation, shown in order and wrapped by updateEllipses.
	 */
	private static final String[] mEllipses = new String[] {"", ".", "..", "..."};
	/**
	 * Message code used to post and cancel animation ticks; the delay below is in milliseconds.
	 */
	private static final int UPDATE_ELLIPSES = 1;
	private static final int ELLIPSES_ANIM_DELAY = 300;

	private int mEllipsesIndex;
	private TextView mPrompt, mEllipsesText;
	private View mRoot;
	private SimpleDraweeView interimLoginBackground;

	Handler mHandler;
	AccountCreateListener mAccountCreateListener;
	InterimLoginCallback mCallback;

	int mAccountCreateState = DEFAULT;
	/**
	 * Failure kept for replay in onResume when the result arrives while paused.
	 */
	private Throwable mModelError;
	boolean mPaused;

	/**
	 * Creates the fragment for the given loading screen
	 */
	public static InterimLoginFragment createAndPrepareFragment(Loading loading)
	{
		InterimLoginFragment fragment = new InterimLoginFragment();
		Bundle bundle = new Bundle();
		// The Loading screen travels in the arguments and is read back in activityCreated.
		bundle.putSerializable(KEY_SCREEN, loading);
		fragment.setArguments(bundle);
		return fragment;
	}

	/** Interim Login Fragment callbacks */
	public interface InterimLoginCallback
	{
		public void onLoginComplete(boolean isComplete);

		public void onLoginError();
	}

	/** Handles ellipses */
	private static class EllipsesHandler extends Handler
	{
		private final WeakReference<InterimLoginFragment> fragment;

		private EllipsesHandler(InterimLoginFragment fragment)
		{
			this.fragment = new WeakReference<InterimLoginFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg)
		{
			InterimLoginFragment loginFragment = fragment.get();
			if (loginFragment != null)
			{
				loginFragment.updateEllipses();
				// Each tick schedules the next, so the loop runs until onPause removes the message
				// or the fragment is collected.
				sendEmptyMessageDelayed(UPDATE_ELLIPSES, ELLIPSES_ANIM_DELAY);
			}
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			mCallback = (InterimLoginCallback) activity;
		} catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement InterimLoginScreenCallback");
		}
	}

	@Override
	protected void create(Bundle savedInstanceState)
	{
		super.create(savedInstanceState);

		// The listener lives from create to onDestroy, spanning pauses, which is why results that
		// arrive while paused are stored instead of dropped.
		mAccountCreateListener = new AccountCreateListener(this);

		model.addListener(mAccountCreateListener, Model.Event.LOGIN);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mRoot = inflater.inflate(R.layout.fragment_interrim_login, container, false);
		interimLoginBackground = mRoot.findViewById(R.id.interim_login_background);
		mPrompt = mRoot.findViewById(R.id.interim_login_text);
		mEllipsesText = mRoot.findViewById(R.id.ellipses);

		// Created with the view; onResume and onPause rely on it existing.
		mHandler = new EllipsesHandler(this);

		return mRoot;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Cleared before the replay so the listener takes its unpaused branch and calls the host
		// instead of storing the result again.
		mPaused = false;
		// A SUCCESS replay reads the current login from model.getUserLogin() rather than the data
		// first delivered.
		if (mAccountCreateState == SUCCESS)
			mAccountCreateListener.onModelChanged(model, Model.Event.LOGIN, model.getUserLogin());
		else if (mAccountCreateState == FAILED)
			mAccountCreateListener.onModelFailure(model, Model.Event.LOGIN, mModelError);
		// Reset after the replay so a stored result is reported only once.
		mAccountCreateState = DEFAULT;
		// Starting at the last frame makes the first tick show "..."; the index then becomes 4,
		// which wraps to 0 and shows an empty string next.
		mEllipsesIndex = mEllipses.length - 1;
		mHandler.sendEmptyMessageDelayed(UPDATE_ELLIPSES, ELLIPSES_ANIM_DELAY);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		mPaused = true;
		// Stops the animation loop; without this the posted tick would keep rescheduling itself
		// while paused.
		mHandler.removeMessages(UPDATE_ELLIPSES);
	}

	@Override
	protected void activityCreated(Bundle savedInstanceState)
	{
		Loading screen = (Loading) this.getArguments().getSerializable(KEY_SCREEN);

		// Without a Loading screen in the arguments, the layout keeps its default styling.
		if (screen != null)
		{
			// Background Image
			screen.getBackground().stylizeViewBackground(interimLoginBackground);

			mPrompt.setText(screen.getPrompt());

			// Colors
			int textContentColor = screen.getColorText().getColor();
			mPrompt.setTextColor(textContentColor);
			mEllipsesText.setTextColor(textContentColor);

			// Font
			Font interimLoginFont = screen.getFontHeading1();
			DialogHelper.applyFont(mPrompt, interimLoginFont);
			DialogHelper.applyFont(mEllipsesText, interimLoginFont);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		model.removeListener(mAccountCreateListener, Model.Event.LOGIN);
	}

	private void updateEllipses()
	{
		// The post-increment leaves the index one past the frame shown, so this check wraps 4 back
		// to 0 on the next call.
		if (mEllipsesIndex >= mEllipses.length)
			mEllipsesIndex = 0;
		mEllipsesText.setText(mEllipses[mEllipsesIndex++]);
	}

	/** Listens for if the API call was a success or failure */
	static class AccountCreateListener implements Model.ModelListener
	{
		private WeakReference<InterimLoginFragment> fragment;

		private AccountCreateListener(InterimLoginFragment fragment)
		{
			this.fragment = new WeakReference<InterimLoginFragment>(fragment);
		}

		@Override
		public void onModelChanged(Model model, Model.Event event, Object data)
		{
			InterimLoginFragment loginFragment = fragment.get();
			if (loginFragment != null)
			{
				// While paused, only the outcome is recorded; onResume calls this method again
				// with the current login.
				if (loginFragment.mPaused)
					loginFragment.mAccountCreateState = SUCCESS;
				else
				{
					UserLogin userLogin = (UserLogin) data;
					boolean complete = userLogin.isComplete();
					// The host gets true only for a complete login of an existing user; a new user
					// or an incomplete login gives false.
					loginFragment.mCallback.onLoginComplete(complete && !userLogin.isNewUser());
				}
			}
		}

		@Override
		public void onModelFailure(Model model, Model.Event event, Throwable error)
		{
			InterimLoginFragment loginFragment = fragment.get();
			if (loginFragment != null)
			{
				// The error is kept so onResume can replay it through this same method.
				if (loginFragment.mPaused)
				{
					loginFragment.mAccountCreateState = FAILED;
					loginFragment.mModelError = error;
				}
				else
				{
					loginFragment.mCallback.onLoginError();
					// Only ApiError failures show their message to the user, while every failure
					// still reaches onLoginError.
					if (error instanceof ApiError)
						Toast.makeText(loginFragment.getActivity(), ((ApiError) error).getErrorInfo().getMessage(),
								Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
