package com.daltaro.mvp.presenter;

import com.daltaro.model.festival.StageMedia;
import com.daltaro.mvp.view.VideoCallbacks;

/**
 * Decides the playback of the stage's video and gif media.
 */
public class StagePresenter
{
	public StagePresenter(VideoCallbacks callbacks, boolean muteDuringCall, StageHost.Listener listener)
	{
	}

	public void show(StageMedia media)
	{
		throw new UnsupportedOperationException("TODO(issue 7)");
	}

	public void seekTo(long timestamp)
	{
		throw new UnsupportedOperationException("TODO(issue 7)");
	}

	public void clear()
	{
		throw new UnsupportedOperationException("TODO(issue 7)");
	}
}
