/*
 * Stand-in for Facebook Audience Network's Ad: what a listener is told about.
 */
package com.facebook.ads;

/**
 * Only destroy; Audience Network's Ad also declares getPlacementId.
 */
public interface Ad {
    void destroy();
}
