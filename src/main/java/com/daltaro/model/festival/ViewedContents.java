/*
 * Holds a list of viewed content items, exposed through a getter only.
 */
package com.daltaro.model.festival;

import java.util.List;

public class ViewedContents {
    private List<ViewedContent> contents;

    public List<ViewedContent> getContents() {
        return contents;
    }
}
