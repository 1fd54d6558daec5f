package com.daltaro.thirdparty.exoplayer;

import com.google.android.exoplayer.ExoPlayer;

/**
 * Wraps an ExoPlayer for the stage: the player and the renderer that readies a sample on it.
 */
public class ExoPlayerWrapper
{
	/**
	 * Builds the player's track renderers for a sample. The player decodes nothing here, so the
	 * tracks last the duration the server gives for the media (ExoPlayer.UNKNOWN_TIME for a gif).
	 */
	public static class Renderer
	{
		private final long durationMs;

		public Renderer(long durationMs)
		{
			this.durationMs = durationMs < 0 ? ExoPlayer.UNKNOWN_TIME : durationMs;
		}

		void build(ExoPlayer player, Sample sample)
		{
			player.prepare(durationMs);
		}
	}

	/**
	 * A media to play: its URL and the key its download is cached under (null for a stream).
	 */
	public static class Sample
	{
		public final String uri;
		public final String cacheKey;

		public Sample(String uri, String cacheKey)
		{
			this.uri = uri;
			this.cacheKey = cacheKey;
		}
	}

	private final ExoPlayer player = ExoPlayer.Factory.newInstance(2);
	private final Renderer renderer;

	public ExoPlayerWrapper(Renderer renderer)
	{
		this.renderer = renderer;
	}

	public void prepare(Sample sample)
	{
		renderer.build(player, sample);
	}

	public ExoPlayer getPlayer()
	{
		return player;
	}
}
