/*
 * Stand-in for ExoPlayer r1 (com.google.android.exoplayer), which no registry serves: the player's
 * state and position as MediaController reads them. It decodes nothing.
 */
package com.google.android.exoplayer;

public interface ExoPlayer
{
	int STATE_ENDED = 5;

	long getCurrentPosition();

	long getDuration();

	int getPlaybackState();
}
