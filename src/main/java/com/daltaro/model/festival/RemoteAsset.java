package com.daltaro.model.festival;

import com.daltaro.model.Entity;

/**
 * A video hosted elsewhere (YouTube, Giphy). The duration is in seconds.
 */
public class RemoteAsset extends Entity {
    private String source;
    private String externalId;
    private long duration;
    private String externalSourceUrl;

    public String getSource() {
        return source;
    }

    public String getExternalId() {
        return externalId;
    }

    public long getDuration() {
        return duration;
    }

    public String getExternalSourceUrl() {
        return externalSourceUrl;
    }
}
