package com.daltaro.paygate;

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

	public void trackScreen(String screen)
	{
		throw new UnsupportedOperationException("TODO(issue 3)");
	}

	public void trackSource(String source, String contentId)
	{
		throw new UnsupportedOperationException("TODO(issue 3)");
	}

	public void trackSource(String source)
	{
		throw new UnsupportedOperationException("TODO(issue 3)");
	}
}
