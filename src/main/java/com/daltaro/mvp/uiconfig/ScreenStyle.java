/*
 * Bundles a screen's navigation bar appearance, title and background, set once in the constructor
 * with no setters. LikedPostsPresenter fills it from the upvoted-posts screen and hands it to its
 * view.
 */
package com.daltaro.mvp.uiconfig;

import com.daltaro.model.Background;
import com.daltaro.model.Scaffold;

/**
 * How a toolbar screen looks: its navigation bar, title and background.
 */
public class ScreenStyle {
    private Scaffold.NavigationBarAppearance navigationBarAppearance;
    private CharSequence title;
    private Background background;

    public Scaffold.NavigationBarAppearance getNavigationBarAppearance() {
        return navigationBarAppearance;
    }

    public CharSequence getTitle() {
        return title;
    }

    public Background getBackground() {
        return background;
    }

    /**
     * Stores the arguments as given, so null values pass through to whoever reads them.
     */
    public ScreenStyle(Scaffold.NavigationBarAppearance navigationBarAppearance, CharSequence title, Background background) {
        this.navigationBarAppearance = navigationBarAppearance;
        this.title = title;
        this.background = background;
    }
}
