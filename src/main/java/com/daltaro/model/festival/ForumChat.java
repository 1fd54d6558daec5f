/*
 * Carries a chat's text, timestamp and author. The setters let the app fill in a chat before
 * sending it, and timeStamp stays 0 until set.
 */
package com.daltaro.model.festival;

/**
 * A chat line of the VIP chat socket.
 */
public class ForumChat {
    private String text;
    private long timeStamp;
    private User user;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
