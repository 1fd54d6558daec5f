/*
 * Holds a button's foreground and background colors for the enabled and disabled states. Each
 * getter unwraps its Color to an int, and any missing color makes its getter throw
 * NullPointerException.
 */
package com.daltaro.model.festival;

import com.daltaro.model.Color;
import com.daltaro.model.Entity;

public class ButtonColor extends Entity {
    private Color foregroundColor;
    private Color foregroundColorDisabled;
    private Color backgroundColor;
    private Color backgroundColorDisabled;

    public int getForegroundColor() {
        return foregroundColor.getColor();
    }

    public int getForegroundColorDisabled() {
        return foregroundColorDisabled.getColor();
    }

    public int getBackgroundColor() {
        return backgroundColor.getColor();
    }

    public int getBackgroundColorDisabled() {
        return backgroundColorDisabled.getColor();
    }
}
