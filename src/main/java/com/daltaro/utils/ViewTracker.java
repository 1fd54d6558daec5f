package com.daltaro.utils;

import com.daltaro.model.Tracking;

/**
 * Sends the view pings of the rows that show.
 */
public class ViewTracker
{
	public void setEnabled(boolean enabled)
	{
		throw new UnsupportedOperationException("TODO(issue 4)");
	}

	public void track(Tracking tracking)
	{
		throw new UnsupportedOperationException("TODO(issue 4)");
	}
}
