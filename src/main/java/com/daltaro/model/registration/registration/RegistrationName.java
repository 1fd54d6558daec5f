/*
 * Holds the prompt and styling of the registration step where a name is entered: one prompt, four
 * colors and two fonts, each read-only. The mapping annotation names EnterNameFragment as the
 * handler.
 */
package com.daltaro.model.registration.registration;

import com.daltaro.model.Color;
import com.daltaro.model.ComponentHandlerMapping;
import com.daltaro.model.Font;
import com.daltaro.model.Screen;
import com.daltaro.registration.username.EnterNameFragment;

@ComponentHandlerMapping(EnterNameFragment.class)
public class RegistrationName extends Screen {
    /**
     * Must stay fixed so that instances serialized earlier can still be read back.
     */
    private static final long serialVersionUID = -7468802311949458411L;
    /**
     * None of these fields has a setter, so nothing in this class changes them after the object is
     * filled.
     */
    private String prompt;
    private Color colorText;
    private Color colorTextPlaceholder;
    private Color colorAccentSecondary;
    private Color colorTextSecondary;
    private Font fontLabel1;
    private Font fontHeading1;

    public String getPrompt() {
        return prompt;
    }

    public Color getColorText() {
        return colorText;
    }

    public Color getColorTextPlaceholder() {
        return colorTextPlaceholder;
    }

    public Color getColorAccentSecondary() {
        return colorAccentSecondary;
    }

    public Color getColorTextSecondary() {
        return colorTextSecondary;
    }

    public Font getFontLabel1() {
        return fontLabel1;
    }

    public Font getFontHeading1() {
        return fontHeading1;
    }
}
