/*
 * Holds the server endpoints: username check, upvote and its undo, block, flag, auth, ending a VIP
 * event, and the chat socket. There are no setters, so each URL comes from the template and is
 * null when omitted. Each ForumScreen carries its own instance.
 */
package com.daltaro.model.festival;

import com.daltaro.model.Entity;

/**
 * Server URLs that the template gives.
 */
public class NetworkResources extends Entity {
    private String usernameValidityURL;
    private String userUpvoteURL;
    private String userUnupvoteURL;
    private String userBlockURL;
    private String contentFlagURL;
    private String authURL;
    private String endVipEventUrl;
    private String socketURL;

    public String getUsernameValidityURL() {
        return usernameValidityURL;
    }

    public String getUserUpvoteURL() {
        return userUpvoteURL;
    }

    public String getUserUnupvoteURL() {
        return userUnupvoteURL;
    }

    public String getUserBlockURL() {
        return userBlockURL;
    }

    public String getContentFlagURL() {
        return contentFlagURL;
    }

    public String getAuthURL() {
        return authURL;
    }

    public String getEndVipEventUrl() {
        return endVipEventUrl;
    }

    public String getSocketURL() {
        return socketURL;
    }
}
