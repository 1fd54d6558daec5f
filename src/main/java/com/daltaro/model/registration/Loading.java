/*
 * Describes the interim login screen's prompt, text color and heading font, all read-only. Its
 * mapping annotation names InterimLoginFragment as the handler.
 */
package com.daltaro.model.registration;

import com.daltaro.model.Color;
import com.daltaro.model.ComponentHandlerMapping;
import com.daltaro.model.Font;
import com.daltaro.model.Screen;
import com.daltaro.registration.login.InterimLoginFragment;

/**
 * The "logging in" screen shown while the LOGIN result is awaited.
 */
@ComponentHandlerMapping(InterimLoginFragment.class)
public class Loading extends Screen {
    /**
     * Must stay fixed so that instances serialized earlier can still be read back.
     */
    private static final long serialVersionUID = -2694218305318802717L;
    private String prompt;
    private Color colorText;
    private Font fontHeading1;

    public String getPrompt() {
        return prompt;
    }

    public Color getColorText() {
        return colorText;
    }

    public Font getFontHeading1() {
        return fontHeading1;
    }
}
