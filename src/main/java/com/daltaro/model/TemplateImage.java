package com.daltaro.model;

import java.util.List;

/**
 * An image of the template: one URL, or a set of sizes to pick from.
 */
public class TemplateImage extends Entity {
    private static final long serialVersionUID = -5185335290922598733L;
    private String imageUrl;
    private int width;
    private List<TemplateImage> imageSet;

    public String getImageUrl() {
        return imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public List<TemplateImage> getImageSet() {
        return imageSet;
    }
}
