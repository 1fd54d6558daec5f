package com.daltaro.model.festival;

/**
 * The envelope of every chat socket message: "TO_CLIENT" from the server, "TO_SERVER" from the app.
 */
public class ForumContent {
    private String type;
    private ForumPayload toClient;
    private ForumPayload toServer;
    private ForumVUID vuid;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ForumPayload getToClient() {
        return toClient;
    }

    public ForumPayload getToServer() {
        return toServer;
    }

    public void setToServer(ForumPayload toServer) {
        this.toServer = toServer;
    }

    public ForumVUID getVuid() {
        return vuid;
    }

    public void setVuid(ForumVUID vuid) {
        this.vuid = vuid;
    }
}
