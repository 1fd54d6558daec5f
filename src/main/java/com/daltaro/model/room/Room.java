package com.daltaro.model.room;

import com.daltaro.model.Entity;
import com.daltaro.model.Tracking;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * A page of the home. The JSON "name" property picks the subclass, and the subclass names its handler
 * with @ComponentHandlerMapping. TOP rooms come above the main forum, BOTTOM rooms below it, and a
 * STAND_ALONE room is shown alone.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "name")
@JsonSubTypes({
        @JsonSubTypes.Type(value = ProfileRoom.class, name = "profile.room"),
        @JsonSubTypes.Type(value = VipChatRoom.class, name = "vipChat.room"),
        @JsonSubTypes.Type(value = LiveStreamRoom.class, name = "liveStream.room")
})
public class Room extends Entity {
    private static final long serialVersionUID = -3585232470838223061L;
    private String id;
    private Tracking tracking;
    private Room.Orientation orientation;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Tracking getTracking() {
        return tracking;
    }

    public void setTracking(Tracking tracking) {
        this.tracking = tracking;
    }

    public Room.Orientation getOrientation() {
        return orientation;
    }

    public enum Orientation {
        TOP, BOTTOM, STAND_ALONE
    }
}
