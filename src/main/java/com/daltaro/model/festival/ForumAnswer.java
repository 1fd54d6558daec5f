package com.daltaro.model.festival;

/**
 * The creator's answer to a fan's chat, shown on the stage.
 */
public class ForumAnswer {
    private ForumChat question;
    private String text;

    public ForumChat getQuestion() {
        return question;
    }

    public String getText() {
        return text;
    }
}
