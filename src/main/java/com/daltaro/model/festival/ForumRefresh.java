package com.daltaro.model.festival;

/**
 * Asks the stage to show a content item; the id "close socket" closes the chat instead.
 */
public class ForumRefresh {
    private String contentId;

    public String getContentId() {
        return contentId;
    }
}
