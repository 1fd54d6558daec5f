package com.daltaro.model.room;

import com.daltaro.AppUtils;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.Model;
import com.daltaro.model.WindowGroup;
import com.daltaro.model.WindowSection;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the window section and group that the server time falls in. The section named "mainEvent"
 * is current from the main event's start on, the pre-sale before it; a group is current from its
 * start until (not including) its end.
 */
public final class WindowGroupStateMachine
{
	private static final String MAIN_EVENT = "mainEvent";

	private WindowGroupStateMachine()
	{
	}

	public static List<WindowSection> getPreSaleOrMainEventSections(boolean includeMainEvent)
	{
		List<WindowSection> sections = new ArrayList<>();
		for (WindowSection section : Model.getInstance().getDormantStatement().getWindowSections())
		{
			if (includeMainEvent || !MAIN_EVENT.equals(section.getName()))
			{
				sections.add(section);
			}
		}
		return sections;
	}

	public static WindowSection getCurrentWindowSection()
	{
		PopUpMainEventTimestamps timestamps = ComponentFacade.getPopUpTimestamps();
		boolean mainEvent = timestamps.areTimestampsValid()
				&& AppUtils.getCurrentTime() >= Long.parseLong(timestamps.getMainEventStart());
		for (WindowSection section : getPreSaleOrMainEventSections(true))
		{
			if (mainEvent == MAIN_EVENT.equals(section.getName()))
			{
				return section;
			}
		}
		return null;
	}

	/**
	 * The group of the current section that the server time falls in, or null.
	 */
	public static WindowGroup getCurrentWindowGroup()
	{
		WindowSection section = getCurrentWindowSection();
		long now = AppUtils.getCurrentTime();
		if (section != null)
		{
			for (WindowGroup group : section.getWindowGroups())
			{
				if (Long.parseLong(group.getStartTime()) <= now && now < Long.parseLong(group.getEndTime()))
				{
					return group;
				}
			}
		}
		return null;
	}
}
