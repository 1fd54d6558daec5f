package com.daltaro.model;

import com.daltaro.model.room.Room;
import java.util.List;

/**
 * A time window of the home and the rooms it shows; the times are epoch milliseconds.
 */
public class WindowGroup extends Entity {
    private String startTime;
    private String endTime;
    private List<Room> rooms;

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public List<Room> getRooms() {
        return rooms;
    }
}
