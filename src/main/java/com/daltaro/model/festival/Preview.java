package com.daltaro.model.festival;

import com.daltaro.model.Entity;
import java.util.List;

/**
 * The sizes of a picture (an avatar or a content thumbnail).
 */
public class Preview extends Entity {
    private List<Asset> assets;

    public List<Asset> getAssets() {
        return assets;
    }

    public Preview() {
    }

    public Preview(List<Asset> assets) {
        this.assets = assets;
    }
}
