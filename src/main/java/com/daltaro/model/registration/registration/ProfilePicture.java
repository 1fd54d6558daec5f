/*
 * Holds the text and styling of the profile-picture registration step: prompt and success strings
 * for the screen and for its button, two colors and two fonts. The mapping annotation names
 * ProfilePictureFragment as the handler. Every field is read-only here.
 */
package com.daltaro.model.registration.registration;

import com.daltaro.model.Color;
import com.daltaro.model.ComponentHandlerMapping;
import com.daltaro.model.Font;
import com.daltaro.model.Screen;
import com.daltaro.registration.profilepicture.ProfilePictureFragment;

@ComponentHandlerMapping(ProfilePictureFragment.class)
public class ProfilePicture extends Screen {
    /**
     * Must stay fixed so that instances serialized earlier can still be read back.
     */
    private static final long serialVersionUID = 5525326466931016113L;
    /**
     * The screen and the button each get their own prompt string and their own success string, so
     * each can show different text in the prompt state and in the success state.
     */
    private String screenPrompt;
    private String buttonPrompt;
    private String screenSuccessMessage;
    private String buttonSuccessMessage;
    private Color colorTextContent;
    private Color colorLink;
    private Font fontHeading1;
    private Font fontButton1;

    public String getScreenPrompt() {
        return screenPrompt;
    }

    public String getButtonPrompt() {
        return buttonPrompt;
    }

    public String getScreenSuccessMessage() {
        return screenSuccessMessage;
    }

    public String getButtonSuccessMessage() {
        return buttonSuccessMessage;
    }

    public Color getColorTextContent() {
        return colorTextContent;
    }

    public Color getColorLink() {
        return colorLink;
    }

    public Font getFontHeading1() {
        return fontHeading1;
    }

    public Font getFontButton1() {
        return fontButton1;
    }
}
