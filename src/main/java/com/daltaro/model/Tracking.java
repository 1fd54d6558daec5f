/*
 * Groups the tracking URL lists of one component by event: component view, cell click, button tap
 * and view. Each list is null when the template omits it, so callers must check before iterating.
 */
package com.daltaro.model;

import java.util.List;

/**
 * Tracking URLs of a component; their %%MACROS%% are filled by TrackingBuilder.
 */
public class Tracking extends Entity {
    private static final long serialVersionUID = -1731964315470183155L;
    private List<String> componentViewTrackingUrls;
    private List<String> cellClick;
    private List<String> buttonTap;
    private List<String> view;

    public List<String> getComponentViewTrackingUrls() {
        return componentViewTrackingUrls;
    }

    public List<String> getCellClick() {
        return cellClick;
    }

    public List<String> getButtonTap() {
        return buttonTap;
    }

    public List<String> getView() {
        return view;
    }
}
