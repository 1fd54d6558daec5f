package com.daltaro.utils.analytics;

/**
 * Tracks the screens the user sees.
 */
public class AnalyticsTracker
{
	private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

	public static AnalyticsTracker getInstance()
	{
		return INSTANCE;
	}

	public void trackScreen(String screen)
	{
		throw new UnsupportedOperationException("TODO(issue 8)");
	}
}
