/*
 * Holds the server's start template, read through getters only. Model keeps it, and
 * ComponentFacade reads it. A field that was never filled reads as null.
 */
package com.daltaro.model;

import com.daltaro.model.festival.ErrorToast;
import com.daltaro.model.festival.NetworkResources;
import java.util.List;

/**
 * The template that the server sends at start: scaffold, screens, network resources and links.
 */
public class InitData extends Entity {
    /**
     * A fixed id, so that a serialized copy passed in a Bundle still reads back.
     */
    private static final long serialVersionUID = -2306216617869908711L;
    private Scaffold scaffold;
    private List<Screen> screens;
    private NetworkResources networkResources;
    private ErrorToast errorToast;
    private String helpCenterUrl;
    private String emailSupport;
    private String privacyUrl;
    private InitData.Subscription subscription;
    private Tracking dormantTracking;
    /**
     * QuickTourFragment indexes into this list by page position.
     */
    private List<QuickTour> quickTours;

    public Scaffold getScaffold() {
        return scaffold;
    }

    public List<Screen> getScreens() {
        return screens;
    }

    public NetworkResources getNetworkResources() {
        return networkResources;
    }

    public ErrorToast getErrorToast() {
        return errorToast;
    }

    public String getHelpCenterUrl() {
        return helpCenterUrl;
    }

    public String getEmailSupport() {
        return emailSupport;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public InitData.Subscription getSubscription() {
        return subscription;
    }

    public Tracking getDormantTracking() {
        return dormantTracking;
    }

    public List<QuickTour> getQuickTours() {
        return quickTours;
    }

    /**
     * enabled reads false unless it is set.
     */
    public static class Subscription extends Entity {
        private boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }
    }
}
