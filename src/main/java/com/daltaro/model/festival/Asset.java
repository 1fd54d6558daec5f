/*
 * Describes one image size by URL, width and height. The URL-only constructor leaves width and
 * height at 0, so such an asset reports a size of 0 by 0.
 */
package com.daltaro.model.festival;

import com.daltaro.model.Entity;

/**
 * One size of an image.
 */
public class Asset extends Entity {
    private String imageUrl;
    private int width;
    private int height;

    public Asset() {
    }

    public Asset(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
