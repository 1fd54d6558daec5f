package com.daltaro.model;

import java.io.Serializable;

/**
 * A template font: a family name the system knows (such as "sans-serif") and a size in sp.
 */
public class Font implements Serializable {
    private static final long serialVersionUID = 4862114405207380264L;
    private String fontName;
    private float fontSize;

    public Font() {
    }

    public Font(String fontName, float fontSize) {
        this.fontName = fontName;
        this.fontSize = fontSize;
    }

    public String getFontName() {
        return fontName;
    }

    public float getFontSize() {
        return fontSize;
    }
}
