/*
 * An Entity with no fields of its own.
 */
package com.daltaro.model;

public class MarqueeCell extends Entity {
    private static final long serialVersionUID = 2960733745519011217L;
}
