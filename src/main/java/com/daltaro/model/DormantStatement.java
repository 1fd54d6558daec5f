package com.daltaro.model;

/**
 * The app status: the server time, whether the app is dormant, and the images of the dormant screen.
 */
public class DormantStatement extends Entity {
    private static final long serialVersionUID = -1418066853925063931L;
    private long serverTime;
    private boolean dormant;
    private DormantStatementImageList imageList;

    public long getServerTime() {
        return serverTime;
    }

    public boolean isDormant() {
        return dormant;
    }

    public DormantStatementImageList getImageList() {
        return imageList;
    }
}
