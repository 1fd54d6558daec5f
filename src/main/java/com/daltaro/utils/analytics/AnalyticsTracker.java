/*
 * A single shared instance forwards each screen name straight to Requests.sendScreenPing, with no
 * filtering and no dropping of repeats.
 */
package com.daltaro.utils.analytics;

import com.daltaro.net.Requests;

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
		Requests.sendScreenPing(screen);
	}
}
