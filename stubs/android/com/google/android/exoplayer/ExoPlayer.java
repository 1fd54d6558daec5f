/*
 * Stand-in for ExoPlayer r1 (com.google.android.exoplayer), which no registry serves: a plain
 * player with r1's states, a position (ms) that advances on the main looper's clock while playing,
 * and state listeners. It decodes nothing, so prepare takes the media's duration in place of r1's
 * track renderers.
 */
package com.google.android.exoplayer;

public interface ExoPlayer
{
	int STATE_IDLE = 1;
	int STATE_READY = 4;
	int STATE_ENDED = 5;
	long UNKNOWN_TIME = -1;

	interface Listener
	{
		void onPlayerStateChanged(boolean playWhenReady, int playbackState);
	}

	final class Factory
	{
		private Factory()
		{
		}

		public static ExoPlayer newInstance(int rendererCount)
		{
			return new ExoPlayerImpl();
		}
	}

	void addListener(Listener listener);

	/** Readies the media of this duration (UNKNOWN_TIME for none) from its start. */
	void prepare(long durationMs);

	void setPlayWhenReady(boolean playWhenReady);

	boolean getPlayWhenReady();

	void seekTo(long positionMs);

	void stop();

	void release();

	long getCurrentPosition();

	long getDuration();

	int getPlaybackState();
}
