/*
 * Holds the author id, author name and text of the chat line being answered; all three are set
 * only by the constructor, as the class has no setters.
 */
package com.daltaro.model;

/**
 * A chat line that the user answers.
 */
public class Reply {
    private String userId;
    private String username;
    private String message;

    public Reply(String userId, String username, String message) {
        this.userId = userId;
        this.username = username;
        this.message = message;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getMessage() {
        return message;
    }
}
