package com.daltaro.mvp.presenter;

import com.daltaro.model.festival.StageMedia;
import com.daltaro.mvp.view.VideoCallbacks;
import com.daltaro.thirdparty.exoplayer.ExoPlayerWrapper;
import com.daltaro.video.VideoSourceFactory;

/**
 * Decides the playback of the stage's video and gif media: plays it at once, reports it ready,
 * and at its end rewinds it, paused, and reports the end.
 */
public class StagePresenter implements VideoSourceFactory.Listener
{
	private final VideoCallbacks callbacks;
	private final StageHost.Listener listener;

	public StagePresenter(VideoCallbacks callbacks, boolean muteDuringCall, StageHost.Listener listener)
	{
		this.callbacks = callbacks;
		this.listener = listener;
	}

	/**
	 * A media whose URL cannot be played ends at once.
	 */
	public void show(StageMedia media)
	{
		callbacks.showVideoLayout(media, new ExoPlayerWrapper.Renderer(media.getDuration()), this);
		if (!callbacks.loadUrl(media.getUrl()))
		{
			listener.onMediaEnded();
		}
	}

	public void seekTo(long timestamp)
	{
		callbacks.getVideoPlayer().seekTo(timestamp);
	}

	public void clear()
	{
		callbacks.release();
	}

	@Override
	public void onPlayerReady()
	{
		listener.onMediaReady();
	}

	@Override
	public void onPlayerEnded()
	{
		callbacks.restart();
		listener.onMediaEnded();
	}
}
