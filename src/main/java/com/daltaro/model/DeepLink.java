package com.daltaro.model;

import android.net.Uri;

/**
 * Where a notification leads: its kind ("profile", "content", ...) and the URI to open.
 */
public class DeepLink {
    private String deepLinkType;
    private String uri;

    public DeepLink(String deepLinkType, String uri) {
        this.deepLinkType = deepLinkType;
        this.uri = uri;
    }

    public String getDeepLinkType() {
        return deepLinkType;
    }

    public Uri getUri() {
        return uri == null ? null : Uri.parse(uri);
    }
}
