package com.daltaro.thirdparty.exoplayer;

/**
 * Wraps an ExoPlayer for the stage.
 */
public class ExoPlayerWrapper
{
	public interface Renderer
	{
	}

	public static class Sample
	{
	}
	// TODO(issue 7)
}
