package com.daltaro.model;

/**
 * One page of the quick tour: a background, a text and the buttons that end the tour (either may
 * be absent).
 */
public class QuickTour extends Entity {
    private Background background;
    private String text;
    private Color colorText;
    private Font fontText;
    private String doneText;
    private String vipText;

    public Background getBackground() {
        return background;
    }

    public String getText() {
        return text;
    }

    public Color getColorText() {
        return colorText;
    }

    public Font getFontText() {
        return fontText;
    }

    /** The button that finishes the tour. */
    public String getDoneText() {
        return doneText;
    }

    /** The button that opens the VIP pay gate. */
    public String getVipText() {
        return vipText;
    }
}
