package com.daltaro.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import java.io.Serializable;

/**
 * A template colour, written in the JSON as "#RRGGBB" or "#AARRGGBB". An unset colour is transparent.
 */
public class Color implements Serializable {
    private static final long serialVersionUID = -3226934620370347853L;
    private String value;

    public Color() {
    }

    @JsonCreator
    public Color(String value) {
        this.value = value;
    }

    public int getColor() {
        return value == null ? android.graphics.Color.TRANSPARENT : android.graphics.Color.parseColor(value);
    }
}
