package com.daltaro.utils;

import com.daltaro.model.Tracking;
import com.daltaro.net.Requests;

import java.util.HashSet;
import java.util.Set;

/**
 * Sends the view pings of the rows that show, once per row.
 */
public class ViewTracker
{
	private final Set<Tracking> tracked = new HashSet<>();
	private boolean enabled = true;

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public void track(Tracking tracking)
	{
		if (enabled && tracking != null && tracked.add(tracking))
		{
			Requests.sendTrackingPing(tracking.getView());
		}
	}
}
