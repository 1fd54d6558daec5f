/*
 * Carries the like count attached to a viewed content item, which its accessors can read and
 * overwrite.
 */
package com.daltaro.model.festival;

import com.daltaro.model.Entity;

public class TotalEngagements extends Entity {
    private int likes;

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }
}
