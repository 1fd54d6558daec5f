/*
 * Holds the prompt and styling of the email-and-password login screen: one prompt string, four
 * colors and three fonts, each exposed only through a getter. The mapping annotation names
 * EmailPasswordFragment as the handler, so that fragment is the component that receives this
 * screen's values.
 */
package com.daltaro.model.registration.login;

import com.daltaro.model.Color;
import com.daltaro.model.ComponentHandlerMapping;
import com.daltaro.model.Font;
import com.daltaro.model.Screen;
import com.daltaro.registration.login.EmailPasswordFragment;

@ComponentHandlerMapping(EmailPasswordFragment.class)
public class LoginEmailAndPassword extends Screen {
    /**
     * Must stay fixed so that instances serialized earlier can still be read back.
     */
    private static final long serialVersionUID = 3051985911411693512L;
    /**
     * None of these fields has a setter, so nothing in this class changes them after the object is
     * filled.
     */
    private String prompt;
    private Color colorText;
    private Color colorTextContent;
    private Color colorTextPlaceholder;
    private Color colorAccentSecondary;
    private Font fontLabel1;
    private Font fontHeading1;
    private Font fontParagraph;

    public String getPrompt() {
        return prompt;
    }

    public Color getColorText() {
        return colorText;
    }

    public Color getColorTextContent() {
        return colorTextContent;
    }

    public Color getColorTextPlaceholder() {
        return colorTextPlaceholder;
    }

    public Color getColorAccentSecondary() {
        return colorAccentSecondary;
    }

    public Font getFontLabel1() {
        return fontLabel1;
    }

    public Font getFontHeading1() {
        return fontHeading1;
    }

    public Font getFontParagraph() {
        return fontParagraph;
    }
}
