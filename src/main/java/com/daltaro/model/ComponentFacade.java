/*
 * Static pass-throughs. Init-data lookups read Model's singleton on each call, so setInitData must
 * have run first, or initData() returns null and the getter call fails. Screen, font and nav-bar
 * lookups delegate to ComponentFacadeHelper or its SCAFFOLD.
 */
package com.daltaro.model;

import com.daltaro.model.festival.NetworkResources;
import com.daltaro.model.room.PopUpMainEventTimestamps;

import java.util.List;

/**
 * The screens' way into the template: the lookups of ComponentFacadeHelper and of the init data.
 */
@SuppressWarnings("deprecation")
public final class ComponentFacade
{
	private ComponentFacade()
	{
	}

	/**
	 * Read afresh on each call, so a later setInitData takes effect at once.
	 */
	private static InitData initData()
	{
		return Model.getInstance().getInitData();
	}

	public static Tracking getDormantTracking()
	{
		return initData().getDormantTracking();
	}

	public static NetworkResources getNetworkResources()
	{
		return initData().getNetworkResources();
	}

	public static List<QuickTour> getQuickTours()
	{
		return initData().getQuickTours();
	}

	public static Screen.VipPayGateScreen getVipPaygateScreen()
	{
		return ComponentFacadeHelper.getVipPaygateScreen();
	}

	public static PopUpMainEventTimestamps getPopUpTimestamps()
	{
		// Needs Model's dormant statement to be set already.
		return Model.getInstance().getDormantStatement().getPopUpTimestamps();
	}

	public static int getNavBarBackgroundColor()
	{
		return ComponentFacadeHelper.getNavBarBackgroundColor();
	}

	public static int getNavBarTextColor()
	{
		// Text colour is derived by the helper from the scaffold's nav-bar appearance, while the
		// icon tint below is read straight from it.
		return ComponentFacadeHelper.getNavBarTextColor(ComponentFacadeHelper.SCAFFOLD.getNavigationBarAppearance());
	}

	public static int getNavBarIconTintColor()
	{
		return ComponentFacadeHelper.SCAFFOLD.getNavigationBarAppearance().getIconTintColor();
	}

	public static String getPrompt(Screen screen)
	{
		return ComponentFacadeHelper.getPrompt(screen);
	}

	public static String getScreenPrompt(Screen screen)
	{
		return ComponentFacadeHelper.getScreenPrompt(screen);
	}

	public static String getButtonPrompt(Screen screen)
	{
		return ComponentFacadeHelper.getButtonPrompt(screen);
	}

	public static String getScreenSuccessMessage(Screen screen)
	{
		return ComponentFacadeHelper.getScreenSuccessMessage(screen);
	}

	public static String getButtonSuccessMessage(Screen screen)
	{
		return ComponentFacadeHelper.getButtonSuccessMessage(screen);
	}

	public static Font getFontLabel1(Screen screen)
	{
		return ComponentFacadeHelper.getFontLabel1(screen);
	}

	public static Font getFontHeading1(Screen screen)
	{
		return ComponentFacadeHelper.getFontHeading1(screen);
	}

	public static Font getFontParagraph(Screen screen)
	{
		return ComponentFacadeHelper.getFontParagraph(screen);
	}

	public static Screen.ForumProfileScreen getProfileScreen()
	{
		return ComponentFacadeHelper.SCAFFOLD.getProfileScreen();
	}

	public static Screen.ForumScreen getMainForumScreen()
	{
		return ComponentFacadeHelper.getMainForumScreen();
	}

	public static Screen.ForumScreen getVipForumScreen()
	{
		return ComponentFacadeHelper.getVipForumScreen();
	}

	public static Screen.UpvotedPostsScreen getUpvotedPostsScreen()
	{
		return ComponentFacadeHelper.getUpvotedPostsScreen();
	}

	/**
	 * The handler that the referenced screen names, or null.
	 */
	public static Class getHandlerFromReference(String screenId)
	{
		Screen screen = Model.getInstance().getScreen(screenId);
		// The annotation is read from the screen's runtime class (it has RUNTIME retention). An
		// unknown id or an unannotated class gives null.
		ComponentHandlerMapping mapping = screen == null ? null : screen.getClass().getAnnotation(ComponentHandlerMapping.class);
		return mapping == null ? null : mapping.value();
	}
}
