package com.daltaro.model.festival.screens;

import com.daltaro.model.Entity;
import com.daltaro.model.Tracking;

/**
 * The button that a feed shows when new posts arrive while the user reads older ones.
 */
public class NewItemButton extends Entity {
    private String text;
    private Tracking tracking;

    public String getText() {
        return text;
    }

    public Tracking getTracking() {
        return tracking;
    }
}
