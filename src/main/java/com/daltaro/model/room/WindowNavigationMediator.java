/*
 * Keeps one shared list of window listeners and passes each section or group change to all of
 * them. Each publish loops over a copy of the list, so a listener may add or remove listeners
 * during a callback without breaking the loop.
 */
package com.daltaro.model.room;

import com.daltaro.model.WindowGroup;
import com.daltaro.model.WindowSection;

import java.util.ArrayList;
import java.util.List;

/**
 * Publishes window section and group changes to the home. Called on the main thread.
 */
public class WindowNavigationMediator
{
	public interface WindowListener
	{
		void onWindowSectionChange(WindowSection section);

		void onWindowGroupChange(WindowGroup group);
	}

	/**
	 * Created eagerly, and every caller of getInstance shares this one listener list.
	 */
	private static final WindowNavigationMediator INSTANCE = new WindowNavigationMediator();

	/**
	 * Not synchronized and duplicates are allowed: a listener added twice is called twice and
	 * needs two removals, because remove drops only the first match.
	 */
	private final List<WindowListener> listeners = new ArrayList<>();

	public static WindowNavigationMediator getInstance()
	{
		return INSTANCE;
	}

	public void addListener(WindowListener listener)
	{
		listeners.add(listener);
	}

	public void removeListener(WindowListener listener)
	{
		listeners.remove(listener);
	}

	public void publishWindowSectionChange(WindowSection section)
	{
		for (WindowListener listener : new ArrayList<>(listeners))
		{
			listener.onWindowSectionChange(section);
		}
	}

	public void publishWindowGroupChange(WindowGroup group)
	{
		for (WindowListener listener : new ArrayList<>(listeners))
		{
			listener.onWindowGroupChange(group);
		}
	}
}
