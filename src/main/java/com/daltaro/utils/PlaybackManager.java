package com.daltaro.utils;

/**
 * Keeps the stage's playback position, as the stage controllers last reported it; a YouTube player
 * starts there.
 */
public class PlaybackManager
{
	private static final PlaybackManager INSTANCE = new PlaybackManager();
	private long position;

	public static PlaybackManager getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Records the position, in milliseconds.
	 */
	public void seekTo(long position)
	{
		this.position = position;
	}

	/**
	 * The recorded position in whole seconds, as the YouTube embed page takes it.
	 */
	public long getStartPosition()
	{
		return position / 1000;
	}
}
