/*
 * Holds the texts of the button that ends a VIP event: its title, plus a confirmation title and
 * body. Each is null when the template omits it.
 */
package com.daltaro.model.festival;

import com.daltaro.model.Entity;

public class EndVipButton extends Entity {
    private String textTitle;
    private String getTextConfirmationBody;
    private String textConfirmationTitle;

    public String getTextTitle() {
        return textTitle;
    }

    public String getGetTextConfirmationBody() {
        return getTextConfirmationBody;
    }

    public String getTextConfirmationTitle() {
        return textConfirmationTitle;
    }
}
