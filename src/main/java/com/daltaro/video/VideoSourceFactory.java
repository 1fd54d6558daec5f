package com.daltaro.video;

import android.content.Context;

import com.daltaro.thirdparty.exoplayer.ExoPlayerWrapper;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

/**
 * Makes the player's sample for a media URL.
 */
public final class VideoSourceFactory
{
	private VideoSourceFactory()
	{
	}

	public static ExoPlayerWrapper.Sample create(Context context, String url, boolean isDirectUrl, boolean loop, int type)
			throws IOException, NoSuchAlgorithmException
	{
		throw new UnsupportedOperationException("TODO(issue 7)");
	}

	public interface Listener
	{
	}
}
