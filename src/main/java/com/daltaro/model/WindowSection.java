package com.daltaro.model;

import java.util.List;

/**
 * A part of the event (pre-sale, main event) made of window groups.
 */
public class WindowSection extends Entity {
    private String name;
    private List<WindowGroup> windowGroups;

    public String getName() {
        return name;
    }

    public List<WindowGroup> getWindowGroups() {
        return windowGroups;
    }
}
