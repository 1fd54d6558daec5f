package com.daltaro.video;

import android.content.Context;

import com.daltaro.thirdparty.exoplayer.ExoPlayerWrapper;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Makes the player's sample for a media URL.
 */
public final class VideoSourceFactory
{
	private VideoSourceFactory()
	{
	}

	/**
	 * A direct (progressive) file is cached under the SHA-1 of its URL; a stream is not cached. A
	 * malformed URL throws MalformedURLException.
	 */
	public static ExoPlayerWrapper.Sample create(Context context, String url, boolean isDirectUrl, boolean loop, int type)
			throws IOException, NoSuchAlgorithmException
	{
		String uri = new URL(url).toString();
		String cacheKey = null;
		if (isDirectUrl)
		{
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(uri.getBytes(StandardCharsets.UTF_8));
			cacheKey = String.format("%040x", new BigInteger(1, digest));
		}
		return new ExoPlayerWrapper.Sample(uri, cacheKey);
	}

	/**
	 * Told when the player has readied its media and when it has played it to the end.
	 */
	public interface Listener
	{
		void onPlayerReady();

		void onPlayerEnded();
	}
}
