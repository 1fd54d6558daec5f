/*
 * Styles an error toast with a title font, title color and background. The color stays a Color
 * object, unlike ButtonColor's unwrapped ints.
 */
package com.daltaro.model.festival;

import com.daltaro.model.Background;
import com.daltaro.model.Color;
import com.daltaro.model.Entity;
import com.daltaro.model.Font;

public class ErrorToast extends Entity {
    private Font fontTitle;
    private Color colorTitle;
    private Background background;

    public Font getFontTitle() {
        return fontTitle;
    }

    public Color getColorTitle() {
        return colorTitle;
    }

    public Background getBackground() {
        return background;
    }
}
