/*
 * Immutable holder of one notification's title, body and image URI, set once by a package-private
 * constructor so only this package creates them; no field is checked for null.
 */
package com.daltaro.services;

import android.net.Uri;

/**
 * What one posted notification shows.
 */
class NotificationContent {
    private final String title;
    private final String body;
    private final Uri imageUri;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    NotificationContent(String title, String body, Uri imageUri) {
        this.title = title;
        this.body = body;
        this.imageUri = imageUri;
    }
}
