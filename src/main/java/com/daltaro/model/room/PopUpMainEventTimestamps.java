package com.daltaro.model.room;

import com.daltaro.model.Entity;

/**
 * Start and end of the main event, in epoch milliseconds as decimal text.
 */
public class PopUpMainEventTimestamps extends Entity {
    private String mainEventStart;
    private String mainEventEnd;

    public String getMainEventStart() {
        return mainEventStart;
    }

    public String getMainEventEnd() {
        return mainEventEnd;
    }

    /**
     * Both set, numeric, and the start not after the end.
     */
    public boolean areTimestampsValid() {
        try {
            return Long.parseLong(mainEventStart) <= Long.parseLong(mainEventEnd);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
