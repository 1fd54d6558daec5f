/*
 * Holds one token string, read through its getter; nothing in this class sets it.
 */
package com.daltaro.model.festival;

public class Token {
    private String token;

    public String getToken() {
        return token;
    }
}
