/*
 * Exposes a video's type and the first entry of each of its two asset lists.
 */
package com.daltaro.model.festival;

import com.daltaro.model.Entity;
import java.util.List;

/**
 * A video of a content item: "remote_assets" or "video_assets".
 */
public class Video extends Entity {
    private String type;
    private List<RemoteAsset> remoteAssets;
    private List<VideoAsset> videoAssets;

    public String getType() {
        return type;
    }

    /**
     * Returns null when the list is missing or empty, so callers must check for null; later
     * elements are not reachable through this class.
     */
    public RemoteAsset getFirstRemoteAsset() {
        return remoteAssets == null || remoteAssets.isEmpty() ? null : remoteAssets.get(0);
    }

    public VideoAsset getFirstVideoAsset() {
        return videoAssets == null || videoAssets.isEmpty() ? null : videoAssets.get(0);
    }
}
