/*
 * Alongside its type string, holds the parts one socket message may carry: a chat, a refresh, a
 * creator answer, an error and the server time. Only type and chat have setters, so the app can
 * build CHAT payloads while the other parts come from the server.
 */
package com.daltaro.model.festival;

/**
 * What one socket message carries: "CHAT", "REFRESH", "CLEAR_STAGE", "CREATOR_ANSWER" or "ERROR".
 */
public class ForumPayload {
    private String type;
    private ForumChat chat;
    private ForumRefresh refresh;
    private long serverTime;
    private ForumAnswer creatorAnswer;
    private ForumPayload.Error error;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ForumChat getChat() {
        return chat;
    }

    public void setChat(ForumChat chat) {
        this.chat = chat;
    }

    public ForumRefresh getRefresh() {
        return refresh;
    }

    public long getServerTime() {
        return serverTime;
    }

    public ForumAnswer getCreatorAnswer() {
        return creatorAnswer;
    }

    public ForumPayload.Error getError() {
        return error;
    }

    /**
     * A server error reduced to a numeric code, which is 0 when absent.
     */
    public static class Error {
        private int code;

        public int getCode() {
            return code;
        }
    }
}
