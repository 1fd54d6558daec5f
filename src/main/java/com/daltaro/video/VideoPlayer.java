package com.daltaro.video;

import android.app.Activity;
import android.view.TextureView;

import com.daltaro.thirdparty.exoplayer.ExoPlayerWrapper;

/**
 * The stage's video player.
 */
public class VideoPlayer
{
	public static VideoPlayer create(Activity activity, VideoSourceFactory.Listener listener, TextureView view, ExoPlayerWrapper.Renderer renderer)
	{
		throw new UnsupportedOperationException("TODO(issue 7)");
	}

	public static void resize(Activity activity, VideoPlayer player, int videoWidth, int videoHeight, int maxHeight)
	{
		throw new UnsupportedOperationException("TODO(issue 7)");
	}

	public void load(ExoPlayerWrapper.Sample sample)
	{
		throw new UnsupportedOperationException("TODO(issue 7)");
	}

	public void play()
	{
		throw new UnsupportedOperationException("TODO(issue 7)");
	}

	public void pause()
	{
		throw new UnsupportedOperationException("TODO(issue 7)");
	}

	public void reset()
	{
		throw new UnsupportedOperationException("TODO(issue 7)");
	}

	public void release()
	{
		throw new UnsupportedOperationException("TODO(issue 7)");
	}

	public void stop()
	{
		throw new UnsupportedOperationException("TODO(issue 7)");
	}

	public void suspend()
	{
		throw new UnsupportedOperationException("TODO(issue 7)");
	}

	public void unsuspend()
	{
		throw new UnsupportedOperationException("TODO(issue 7)");
	}

	public long getPosition()
	{
		throw new UnsupportedOperationException("TODO(issue 7)");
	}
}
