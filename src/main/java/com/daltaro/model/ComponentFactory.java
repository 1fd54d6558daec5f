/*
 * Static, non-instantiable holder for shared UI components: a fixed map from header keys to
 * translated string resources, built once when the class loads, plus a top navigation menu that
 * starts out null.
 */
package com.daltaro.model;

import com.creator.fitnessblender.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates components used by the app
 */
public class ComponentFactory {

    /**
     * Starts as null, so getTopNavMenu can return null until it is assigned.
     */
    private static Menu.TopMenu sTopNavMenu = null;

    /**
     * Maps header keys to translated string resources.
     */
    private static Map<String, Integer> sTranslatedHeaders = null;

    private static MarqueeCell sMarquee = null;

    static {
        // This block comes after the field declarations, so it runs after their "= null"
        // initialisers and its map is not reset by them.
        initializeTranslatedHeadersMap();
    }

    private ComponentFactory() {
        // no instantiations
    }

    private static void initializeTranslatedHeadersMap() {
        // Keys are lowercase header names and values are string resource ids; the map is wrapped
        // as unmodifiable, so any put on it throws.
        Map<String, Integer> translatedHeaders = new HashMap<>();
        translatedHeaders.put("channel", R.string.channel);
        translatedHeaders.put("channels", R.string.channels);
        translatedHeaders.put("discover", R.string.discover);
        translatedHeaders.put("featured", R.string.featured);
        translatedHeaders.put("following", R.string.following);
        translatedHeaders.put("home", R.string.home);
        translatedHeaders.put("explore", R.string.explore);
        translatedHeaders.put("inbox", R.string.inbox);
        translatedHeaders.put("me", R.string.me);
        translatedHeaders.put("notifications", R.string.notifications);
        translatedHeaders.put("owner", R.string.owner);
        translatedHeaders.put("profile", R.string.profile);
        translatedHeaders.put("recent", R.string.recent);
        translatedHeaders.put("settings", R.string.settings);
        sTranslatedHeaders = Collections.unmodifiableMap(translatedHeaders);
    }

    /**
     * @return {@link com.daltaro.model.Menu.TopMenu} for the TopNavBar UI component
     */
    public static Menu.TopMenu getTopNavMenu() {
        return sTopNavMenu;
    }

    public static List<Menu.MenuItem> getTopNavMenuItems() {
        // Falls back to an immutable empty list when the menu or its items are null, so callers
        // can iterate without a null check but cannot add items.
        if (sTopNavMenu != null && sTopNavMenu.getMenuItems() != null) {
            return sTopNavMenu.getMenuItems();
        } else {
            return Collections.emptyList();
        }
    }

}
