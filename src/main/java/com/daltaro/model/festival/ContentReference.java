package com.daltaro.model.festival;

import com.daltaro.model.Entity;
import com.daltaro.model.Tracking;

/**
 * A tile of related content: enough to show it and to fetch the content it refers to.
 */
public class ContentReference extends Entity {
    private String id;
    private String type;
    private boolean vip;
    private long timestamp;
    private Tracking tracking;
    private Preview preview;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public boolean isVip() {
        return vip;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Tracking getTracking() {
        return tracking;
    }

    public Preview getPreview() {
        return preview;
    }
}
