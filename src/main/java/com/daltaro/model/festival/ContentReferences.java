/*
 * Wraps the list under the JSON key contentReferences; null when absent.
 */
package com.daltaro.model.festival;

import java.util.List;

public class ContentReferences {
    private List<ContentReference> contentReferences;

    public List<ContentReference> getContentReferences() {
        return contentReferences;
    }
}
