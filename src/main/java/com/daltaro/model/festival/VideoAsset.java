package com.daltaro.model.festival;

import com.daltaro.model.Entity;

/**
 * A video file: its URL and its duration in seconds.
 */
public class VideoAsset extends Entity {
    private String data;
    private long duration;

    public String getData() {
        return data;
    }

    public long getDuration() {
        return duration;
    }
}
