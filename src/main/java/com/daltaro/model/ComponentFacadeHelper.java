/*
 * Reads display properties such as prompts, colours and fonts off model objects by reflection, and
 * stores some results in a shared cache. Each lookup turns a property name into a getter name
 * ("colorText" becomes "getColorText"), finds that public method and calls it with no arguments. A
 * missing getter throws UnsupportedOperationException, while an exception inside the getter is
 * swallowed and yields null. SCAFFOLD is read from the Model singleton when the class loads, so
 * Model's init data must be ready before anything here is first used.
 */
package com.daltaro.model;

import com.creator.fitnessblender.R;
import com.daltaro.activities.BumpedPostsActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

/**
 * Reflection-based property lookups and a cache for model components.
 */
@SuppressWarnings("deprecation")
class ComponentFacadeHelper {

    /**
     * Source-only marker for the int cache keys below; it performs no runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ComponentDatum {
    }

    /**
     * These are the cache keys for COMPONENT_CACHE. Every value is distinct, so no two keys can
     * overwrite each other's entry.
     */
    static final int NAV_BAR_BACKGROUND_COLOR = 170;
    static final int DEFAULT_AVATAR_ICON_ID = 10;
    static final int EDIT_PROFILE_BUTTON_ID = 11;
    static final int FOLLOW_COUNTS_BACKGROUND_COLOR = 30;
    static final int FOLLOWING_BUTTON_ID = 61;
    static final int FOLLOWING_HASHTAG_ICON_COLOR = 70;
    static final int FOLLOWING_PAGE_UNSELECTED_SELECTOR_ICON_COLOR = 120;
    static final int FOLLOWING_HASHTAG_ICON_ID = 80;
    static final int FOLLOWING_USER_ICON_COLOR = 90;
    static final int FOLLOWING_USER_ICON_ID = 100;
    static final int FOLLOWING_USER_FLOATING_BUTTON_ICON_ID = 110;
    static final int FOLLOW_HASHTAG_ICON_ID = 40;
    static final int FOLLOW_USER_ICON_ID = 50;
    static final int FOLLOW_USER_FLOATING_BUTTON_ICON_ID = 60;
    static final int INBOX_EMPTY_INBOX_ICON_ID = 140;
    static final int NAV_BAR_MENU_ICON_ID = 150;
    static final int NAV_BAR_CHANNELS_ICON_ID = 180;
    static final int NAV_BAR_CREATE_POST_ICON_ID = 200;
    static final int NAV_BAR_FIND_FRIENDS_ICON_ID = 210;
    static final int NAV_BAR_INBOX_ICON_ID = 220;
    static final int NAV_BAR_PROFILE_ICON_ID = 230;
    static final int NAV_BAR_SETTINGS_ICON_ID = 240;
    static final int PLAY_VIDEO_ICON_ID = 250;
    static final int POLL_CREATE_ICON_ID = 270;
    static final int POLL_OR_ICON_ID = 280;
    static final int PROFILE_USER_ICON_ID = 290;
    static final int SEARCH_LARGE_ICON_ID = 291;
    static final int SEARCH_SMALL_ICON_ID = 292;
    static final int INBOX_COMPOSE_MESSAGE_ICON_ID = 130;
    static final int SELECTOR_BACKGROUND_COLOR = 300;
    static final int SELECTOR_INDICATOR_COLOR = 310;
    static final int SELECTOR_TEXT_COLOR = 320;
    static final int SELECTOR_TEXT_COLORS = 330;
    static final int STREAM_URL = 340;
    static final int USER_ICON_ID = 350;
    static final int TROPHY_SCREEN = 360;
    static final int FORUM_SCREEN = 370;
    static final int TUTORIAL_SCREEN = 380;
    static final int VIP_PAYGATE_SCREEN = 390;
    static final int VIP_FORUM_SCREEN = 400;
    static final int UPVOTED_POSTS_SCREEN = 410;

    /**
     * This is evaluated once, at class initialisation; if the init data is null then, the class
     * fails to load and every later use fails too.
     */
    static final Scaffold SCAFFOLD = Model.getInstance().getInitData().getScaffold();
    static final ComponentCache COMPONENT_CACHE = new ComponentCache();

    /**
     * The unchecked cast trusts that the screen's getPrompts returns a list of strings; a getter
     * that throws gives null.
     */
    static List<String> getPrompts(Screen screen) {
        Method getterMethod = getMethodForProp(screen.getClass(), "prompts");
        return (List<String>) invokeMethod(getterMethod, screen);
    }

    /**
     * Like every screen getter below, this throws UnsupportedOperationException when the screen
     * class has no public getter for the property.
     */
    @Deprecated
    static String getPrompt(Screen screen) {
        Method getterMethod = getMethodForProp(screen.getClass(), "prompt");
        return (String) invokeMethod(getterMethod, screen);
    }

    @Deprecated
    static String getButtonPrompt(Screen screen) {
        Method getterMethod = getMethodForProp(screen.getClass(), "buttonPrompt");
        return (String) invokeMethod(getterMethod, screen);
    }

    @Deprecated
    static String getScreenPrompt(Screen screen) {
        Method getterMethod = getMethodForProp(screen.getClass(), "screenPrompt");
        return (String) invokeMethod(getterMethod, screen);
    }

    @Deprecated
    static String getButtonSuccessMessage(Screen screen) {
        Method getterMethod = getMethodForProp(screen.getClass(), "buttonSuccessMessage");
        return (String) invokeMethod(getterMethod, screen);
    }

    @Deprecated
    static String getScreenSuccessMessage(Screen screen) {
        Method getterMethod = getMethodForProp(screen.getClass(), "screenSuccessMessage");
        return (String) invokeMethod(getterMethod, screen);
    }

    /**
     * A getter returning a primitive int still works here, because Method.invoke boxes it to
     * Integer before the cast.
     */
    @Deprecated
    static Integer getColorText(Screen screen) {
        Method getterMethod = getMethodForProp(screen.getClass(), "colorText");
        return (Integer) invokeMethod(getterMethod, screen);
    }

    @Deprecated
    static Integer getColorLink(Screen screen) {
        Method getterMethod = getMethodForProp(screen.getClass(), "colorLink");
        return (Integer) invokeMethod(getterMethod, screen);
    }

    @Deprecated
    static Integer getColorTextPlaceholder(Screen screen) {
        Method getterMethod = getMethodForProp(screen.getClass(), "colorTextPlaceholder");
        return (Integer) invokeMethod(getterMethod, screen);
    }

    @Deprecated
    static Integer getColorTextContent(Screen screen) {
        Method getterMethod = getMethodForProp(screen.getClass(), "colorTextContent");
        return (Integer) invokeMethod(getterMethod, screen);
    }

    @Deprecated
    static Integer getColorAccent(Screen screen) {
        Method getterMethod = getMethodForProp(screen.getClass(), "colorAccent");
        return (Integer) invokeMethod(getterMethod, screen);
    }

    @Deprecated
    static Integer getColorAccentSecondary(Screen screen) {
        Method getterMethod = getMethodForProp(screen.getClass(), "colorAccentSecondary");
        return (Integer) invokeMethod(getterMethod, screen);
    }

    /**
     * The font getters follow the same rule: a missing getter throws, and a failing getter returns
     * null.
     */
    @Deprecated
    static Font getFontHeading1(Screen screen) {
        Method getterMethod = getMethodForProp(screen.getClass(), "fontHeading1");
        return (Font) invokeMethod(getterMethod, screen);
    }

    @Deprecated
    static Font getFontHeading2(Screen screen) {
        Method getterMethod = getMethodForProp(screen.getClass(), "fontHeading2");
        return (Font) invokeMethod(getterMethod, screen);
    }

    @Deprecated
    static Font getFontLabel1(Screen screen) {
        Method getterMethod = getMethodForProp(screen.getClass(), "fontLabel1");
        return (Font) invokeMethod(getterMethod, screen);
    }

    @Deprecated
    static Font getFontParagraph(Screen screen) {
        Method getterMethod = getMethodForProp(screen.getClass(), "fontParagraph");
        return (Font) invokeMethod(getterMethod, screen);
    }

    @Deprecated
    static Font getFontButton1(Screen screen) {
        Method getterMethod = getMethodForProp(screen.getClass(), "fontButton1");
        return (Font) invokeMethod(getterMethod, screen);
    }

    static Integer getNavBarBackgroundColor() {
        // Only a background class with a public getColor works here; the gradient, image and video
        // backgrounds would throw UnsupportedOperationException.
        Background background = SCAFFOLD.getNavigationBarAppearance().getBackground();
        Integer navBarBackgroundColor = getBackgroundColor(background);
        // Each call overwrites the cached entry with the value just read, so the cache holds the
        // latest lookup.
        COMPONENT_CACHE.putComponent(NAV_BAR_BACKGROUND_COLOR, navBarBackgroundColor);
        return navBarBackgroundColor;
    }

    static Integer getDefaultAvatarIconId() {
        // This is a compile-time resource id, not read from the model, but it is still cached
        // under its key.
        Integer defaultAvatarIconId = R.drawable.d_default_avatar_icon;
        COMPONENT_CACHE.putComponent(DEFAULT_AVATAR_ICON_ID, defaultAvatarIconId);
        return defaultAvatarIconId;
    }

    static Screen.ForumScreen getMainForumScreen() {
        // Unlike the VIP paygate getter, this and getVipForumScreen do not write to the cache.
        return SCAFFOLD.getMainForumScreen();
    }

    static Screen.UpvotedPostsScreen getUpvotedPostsScreen() {
        Model model = Model.getInstance();
        // The screen is looked up by activity class; a component of another type throws
        // ClassCastException, while null passes through and is cached as null.
        Screen.UpvotedPostsScreen screen = (Screen.UpvotedPostsScreen)
                model.getComponent(BumpedPostsActivity.class);
        COMPONENT_CACHE.putComponent(UPVOTED_POSTS_SCREEN, screen);
        return screen;
    }

    static Screen.ForumScreen getVipForumScreen() {
        return SCAFFOLD.getVipForum();
    }

    static Screen.VipPayGateScreen getVipPaygateScreen() {
        Screen.VipPayGateScreen screen = SCAFFOLD.getVipPaygateScreen();
        COMPONENT_CACHE.putComponent(VIP_PAYGATE_SCREEN, screen);
        return screen;
    }

    static Integer getBackgroundColor(Background background) {
        // For example, a SolidColorBackground resolves "color" to getColor and yields its colour
        // int boxed as an Integer.
        Method getterMethod = getMethodForProp(background.getClass(), "color");
        return (Integer) invokeMethod(getterMethod, background);
    }

    static Integer getNavBarTextColor(Scaffold.NavigationBarAppearance navigationBarAppearance) {
        // Resolves to getTextColor on the navigation bar appearance object.
        Method getterMethod = getMethodForProp(navigationBarAppearance.getClass(), "textColor");
        return (Integer) invokeMethod(getterMethod, navigationBarAppearance);
    }

    /**
     * Returns the getter method for the requested property.
     *
     * @param clazz    Facade object class
     * @param property name of property, lowercase with no spaces (getName, getColorText etc.)
     * @return Method to be passed into an invoke call
     */
    private static Method getMethodForProp(Class<?> clazz, String property) {
        // For example, "colorText" first becomes "getcolorText", and then the character at index 3
        // is upper-cased, giving "getColorText". An empty property name makes charAt(3) throw
        // StringIndexOutOfBoundsException.
        final String GET_METHOD = "get";

        //generate the getter name from the property name
        StringBuilder getMethodStr = new StringBuilder(GET_METHOD).append(property);
        getMethodStr.setCharAt(GET_METHOD.length(),
                Character.toUpperCase(getMethodStr.charAt(GET_METHOD.length())));

        // getMethods lists public methods, including inherited ones, so private getters are never
        // found. Matching is by name alone, and the first match is returned regardless of
        // parameters.
        for (Method m : clazz.getMethods()) {
            if (m.getName().equals(getMethodStr.toString())) {
                return m;
            }
        }

        throw new UnsupportedOperationException(clazz.getName()
                + " does not contain property: "
                + property);
    }

    /**
     * Invokes a get method that does not accept parameters
     *
     * @param m   Method to be invoked
     * @param obj Object to invoke the method on
     * @return Whatever the method returns
     */
    private static Object invokeMethod(Method m, Object obj) {
        // A null method or any exception from invoke both end in null, so callers cannot tell a
        // failed getter from one that returned null.
        Object value = null;
        if (m != null) {
            try {
                value = m.invoke(obj);
            } catch (Exception ex) {
                //swallow the exception but do nothing
            }
        }
        return value;
    }

    /**
     * Cache for component objects. Plain put and get are blocked so that every
     * access goes through putComponent/getComponent with a ComponentDatum key.
     */
    static class ComponentCache extends HashMap<Integer, Object> {

        /**
         * Writes through super.put, which bypasses the blocked put override below; a repeated key
         * replaces the earlier component.
         */
        void putComponent(@ComponentDatum int key, Object component) {
            super.put(key, component);
        }

        Object getComponent(@ComponentDatum int key) {
            return super.get(key);
        }

        /**
         * Blocking put and get makes any access that skips the typed helpers fail at once.
         */
        @Override
        public Object put(Integer key, Object value) {
            throw new UnsupportedOperationException("This map must check for ComponentDatum typedefs");
        }

        @Override
        public Object get(Object key) {
            throw new UnsupportedOperationException("This map must check for ComponentDatum typedefs");
        }
    }
}
