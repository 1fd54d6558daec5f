/*
 * Groups the app-wide template parts: the shared navigation bar styling and the screens that are
 * always present, namely the main forum, the VIP forum, the VIP pay gate and the profile screen.
 * There are no setters, so every value comes from the template and is null when the template
 * leaves it out.
 */
package com.daltaro.model;

/**
 * The frame of the app that the template gives: the navigation bar and the fixed screens.
 */
public class Scaffold extends Entity {
    private static final long serialVersionUID = 1216574963358007290L;
    private Scaffold.NavigationBarAppearance navigationBarAppearance;
    private Screen.ForumScreen mainForumScreen;
    private Screen.ForumScreen vipForum;
    private Screen.VipPayGateScreen vipPaygateScreen;
    private Screen.ForumProfileScreen profileScreen;

    public Scaffold.NavigationBarAppearance getNavigationBarAppearance() {
        return navigationBarAppearance;
    }

    public Screen.ForumScreen getMainForumScreen() {
        return mainForumScreen;
    }

    public Screen.ForumScreen getVipForum() {
        return vipForum;
    }

    public Screen.VipPayGateScreen getVipPaygateScreen() {
        return vipPaygateScreen;
    }

    public Screen.ForumProfileScreen getProfileScreen() {
        return profileScreen;
    }

    /**
     * Navigation bar styling, also embedded in each ForumScreen and UpvotedPostsScreen. Text color
     * and icon tint are unwrapped to ints through Color.getColor(), so a missing color makes its
     * getter throw NullPointerException.
     */
    public static class NavigationBarAppearance extends Entity {
        private Background background;
        private Color textColor;
        private Color iconTintColor;

        public Background getBackground() {
            return background;
        }

        public int getTextColor() {
            return textColor.getColor();
        }

        public int getIconTintColor() {
            return iconTintColor.getColor();
        }
    }
}
