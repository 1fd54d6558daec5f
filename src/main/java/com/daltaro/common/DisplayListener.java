package com.daltaro.common;

/**
 * Told when a feed's content is shown.
 */
public interface DisplayListener
{
}
