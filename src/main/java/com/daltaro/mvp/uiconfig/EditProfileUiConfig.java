/*
 * Bundles the edit-profile screen's background, hint color, text color and save label. The
 * constructor sets them once, and no setter changes them.
 */
package com.daltaro.mvp.uiconfig;

import com.daltaro.model.Background;

public class EditProfileUiConfig {
    private Background background;
    /**
     * The colors are plain ints, which EditProfilePresenter passes straight from the screen's
     * getters.
     */
    private int hintColor;
    private int textColor;
    private CharSequence saveText;

    public Background getBackground() {
        return background;
    }

    public int getHintColor() {
        return hintColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public CharSequence getSaveText() {
        return saveText;
    }

    public EditProfileUiConfig(Background background, int hintColor, int textColor, CharSequence saveText) {
        this.background = background;
        this.hintColor = hintColor;
        this.textColor = textColor;
        this.saveText = saveText;
    }
}
