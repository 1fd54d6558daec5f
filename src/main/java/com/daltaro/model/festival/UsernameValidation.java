/*
 * Carries the server's yes-or-no answer to a username availability check.
 */
package com.daltaro.model.festival;

public class UsernameValidation {
    private boolean success;

    public boolean getSuccess() {
        return success;
    }
}
