package com.daltaro.model;

/**
 * Marks a view that renders a template component.
 */
public interface ComponentAwareHandler {
}
