package com.seldenix.ssp.ad.api;

/**
 * What every ad type's load listener hears from the base loader.
 */
public interface SAAllianceAdLoadListener {
    /**
     * The load or the show failed; code 1 is a load failure, 2 a show failure.
     */
    void onError(int code, String message);

    /**
     * Delivers the ad object that the app later shows and destroys.
     */
    void onAdLoaded(BaseAllianceAd ad);

    /**
     * Playback state of a video ad: 1 started, 2 failed.
     */
    void onState(int state, String message);
}
