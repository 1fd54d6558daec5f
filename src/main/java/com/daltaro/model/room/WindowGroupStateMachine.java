package com.daltaro.model.room;

import com.daltaro.model.WindowSection;

import java.util.List;

/**
 * Finds the window section and group that the server time falls in.
 */
public final class WindowGroupStateMachine
{
	private WindowGroupStateMachine()
	{
	}

	public static List<WindowSection> getPreSaleOrMainEventSections(boolean includeMainEvent)
	{
		throw new UnsupportedOperationException("TODO(issue 5)");
	}

	public static WindowSection getCurrentWindowSection()
	{
		throw new UnsupportedOperationException("TODO(issue 5)");
	}
}
