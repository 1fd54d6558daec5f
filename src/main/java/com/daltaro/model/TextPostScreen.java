/*
 * Styles the text post shown on a stage. Font, text color and link color are kept as objects, and
 * the stage background image is a plain string.
 */
package com.daltaro.model;

public class TextPostScreen extends Entity {
    private static final long serialVersionUID = 3390766722937451231L;
    private Font fontTextPost;
    private Color colorTextPost;
    private String stageBackgroundImage;
    private Color colorLink;

    public Font getFontTextPost() {
        return fontTextPost;
    }

    public Color getColorTextPost() {
        return colorTextPost;
    }

    public String getStageBackgroundImage() {
        return stageBackgroundImage;
    }

    public Color getColorLink() {
        return colorLink;
    }
}
