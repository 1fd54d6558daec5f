package com.daltaro.utils;

/**
 * Keeps the stage's playback position.
 */
public class PlaybackManager
{
	private static final PlaybackManager INSTANCE = new PlaybackManager();

	public static PlaybackManager getInstance()
	{
		return INSTANCE;
	}

	public void seekTo(long position)
	{
		throw new UnsupportedOperationException("TODO(issue 7)");
	}

	public long getStartPosition()
	{
		throw new UnsupportedOperationException("TODO(issue 7)");
	}
}
