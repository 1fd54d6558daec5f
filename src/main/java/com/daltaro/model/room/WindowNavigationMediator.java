package com.daltaro.model.room;

import com.daltaro.model.WindowGroup;
import com.daltaro.model.WindowSection;

/**
 * Publishes window section and group changes to the home.
 */
public class WindowNavigationMediator
{
	private static final WindowNavigationMediator INSTANCE = new WindowNavigationMediator();

	public static WindowNavigationMediator getInstance()
	{
		return INSTANCE;
	}

	public void publishWindowSectionChange(WindowSection section)
	{
		throw new UnsupportedOperationException("TODO(issue 5)");
	}

	public void publishWindowGroupChange(WindowGroup group)
	{
		throw new UnsupportedOperationException("TODO(issue 5)");
	}
}
