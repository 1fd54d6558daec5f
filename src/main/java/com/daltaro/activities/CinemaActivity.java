package com.daltaro.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.creator.fitnessblender.R;
import com.daltaro.fragments.StageFragment;
import com.daltaro.model.Tracking;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.mvp.presenter.StageHost;
import com.daltaro.net.Requests;
import com.daltaro.net.TrackingBuilder;
import com.daltaro.utils.PlaybackManager;

/**
 * Shows one content item full screen on a stage; back closes it. The screen stays on from the
 * media's start to its end.
 */
public class CinemaActivity extends AppCompatActivity implements StageHost.Listener
{
	private static final String EXTRA_CONTENT = "viewed_content";
	private static final String EXTRA_ORIGIN = "origin";

	/**
	 * origin names where the content was opened (e.g. "user_profile"), for its view ping.
	 */
	public static void start(Context context, ViewedContent viewedContent, String origin)
	{
		context.startActivity(new Intent(context, CinemaActivity.class).putExtra(EXTRA_CONTENT, viewedContent).putExtra(EXTRA_ORIGIN, origin));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cinema);
		ViewedContent viewedContent = (ViewedContent) getIntent().getSerializableExtra(EXTRA_CONTENT);
		Tracking tracking = viewedContent.getContent().getTracking();
		if (savedInstanceState == null)
		{
			// Opened anew: it plays from its start, and its view is tracked.
			PlaybackManager.getInstance().seekTo(0);
			if (tracking != null)
			{
				Requests.sendTrackingPing(new TrackingBuilder().addTrackingMacro("%%ORIGIN%%", getIntent().getStringExtra(EXTRA_ORIGIN))
						.prepareTrackingUrls(tracking.getView()));
			}
		}
		((StageFragment) getSupportFragmentManager().findFragmentById(R.id.cinema_stage)).show(viewedContent);
	}

	@Override
	public void onMediaReady()
	{
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onMediaEnded()
	{
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
