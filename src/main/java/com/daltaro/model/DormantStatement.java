package com.daltaro.model;

import com.daltaro.model.room.PopUpMainEventTimestamps;
import java.util.List;

/**
 * The app status: the server time, whether the app is dormant, the images of the dormant screen, and
 * the main event's and the window groups' times.
 */
public class DormantStatement extends Entity {
    private static final long serialVersionUID = -1418066853925063931L;
    private long serverTime;
    private boolean dormant;
    private DormantStatementImageList imageList;
    private PopUpMainEventTimestamps popUpTimestamps;
    private List<WindowSection> windowSections;

    public long getServerTime() {
        return serverTime;
    }

    public boolean isDormant() {
        return dormant;
    }

    public DormantStatementImageList getImageList() {
        return imageList;
    }

    public PopUpMainEventTimestamps getPopUpTimestamps() {
        return popUpTimestamps;
    }

    public List<WindowSection> getWindowSections() {
        return windowSections;
    }
}
