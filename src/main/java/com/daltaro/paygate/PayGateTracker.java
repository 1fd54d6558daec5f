package com.daltaro.paygate;

import com.daltaro.net.Requests;

/**
 * Tracks where users meet the VIP pay gate.
 */
public class PayGateTracker
{
	private static final PayGateTracker INSTANCE = new PayGateTracker();

	public static PayGateTracker getInstance()
	{
		return INSTANCE;
	}

	/**
	 * A screen on the way to the pay gate, or the pay gate itself, was shown.
	 */
	public void trackScreen(String screen)
	{
		Requests.sendPayGatePing("screen", screen, null);
	}

	/**
	 * The user met the pay gate at the source (for the content, when there is one).
	 */
	public void trackSource(String source, String contentId)
	{
		Requests.sendPayGatePing("source", source, contentId);
	}

	public void trackSource(String source)
	{
		trackSource(source, null);
	}
}
