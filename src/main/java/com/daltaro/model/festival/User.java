/*
 * Models a user record: identity, display text, follow and verification flags, a VIP status object
 * and a profile picture preview. Most fields have both a getter and a setter. Access level,
 * verification and VIP have only getters, so nothing in this class changes them after the object
 * is filled. The static initializePreview builds the single-picture Preview that
 * EditProfilePresenter assigns before it sends an account update.
 */
package com.daltaro.model.festival;

import com.daltaro.model.Entity;
import java.util.Collections;

/**
 * A user as the server describes them.
 */
public class User extends Entity {
    private String id;
    private String name;
    private String username;
    private String profileTagline;
    private String accessLevel;
    private boolean following;
    private boolean verified;
    private User.Vip vip;
    private Preview preview;
    private boolean creator;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getProfileTagline() {
        return profileTagline;
    }

    public void setProfileTagline(String profileTagline) {
        this.profileTagline = profileTagline;
    }

    public String getAccessLevel() {
        return accessLevel;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public boolean isVerified() {
        return verified;
    }

    public User.Vip getVip() {
        return vip;
    }

    public Preview getPreview() {
        return preview;
    }

    public void setPreview(Preview preview) {
        this.preview = preview;
    }

    /**
     * The creator flag has no getter in this class; it is only written here.
     */
    public void setIsCreator(boolean creator) {
        this.creator = creator;
    }

    /**
     * A preview holding the one picture at the given URI.
     */
    public static Preview initializePreview(String uri) {
        // Wraps the URI in one Asset inside a one-element list; EditProfilePresenter passes the
        // file URI of its cached avatar PNG.
        return new Preview(Collections.singletonList(new Asset(uri)));
    }

    /**
     * Only reports whether the user's VIP status is active; it has no setter.
     */
    public static class Vip extends Entity {
        private boolean active;

        public boolean isActive() {
            return active;
        }
    }
}
