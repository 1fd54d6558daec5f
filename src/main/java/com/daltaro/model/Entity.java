package com.daltaro.model;

import java.io.Serializable;

/**
 * Base of the template's model objects, which travel in Bundles.
 */
public class Entity implements Serializable {
    private static final long serialVersionUID = 6202435193452312601L;
}
