package com.seldenix.ssp.ad.api;

/**
 * Every ad object the app receives from a load listener.
 */
public interface BaseAllianceAd {
    /**
     * Releases the ad; BaseAd's own version releases nothing.
     */
    void destroy();
}
