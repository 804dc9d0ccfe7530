/*
 * Keeps the interaction and video listeners supplied through the SAInterstitialAd setters, so
 * subclasses and loaders can read them at show time. Both stay null until set, and only the
 * interaction listener has a getter.
 */
package com.seldenix.ssp.ad.interstitial;

import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAd;
import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAdInteractionListener;
import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAdVideoListener;
import com.seldenix.ssp.ad.base.BaseAd;

public abstract class InterstitialAdBase extends BaseAd implements SAInterstitialAd {

    public SAInterstitialAdInteractionListener interactionListener = null;
    public SAInterstitialAdVideoListener videoListener;

    @Override
    public void setInterstitialAdInteractionListener(SAInterstitialAdInteractionListener interstitialInteractionListener) {
        interactionListener = interstitialInteractionListener;
    }

    @Override
    public void setInterstitialAdVideoListener(SAInterstitialAdVideoListener videoListener){
        this.videoListener = videoListener;
    }

    /**
     * May return null when no listener was set; callers in this package check for that before each
     * callback.
     */
    public SAInterstitialAdInteractionListener getInteractionListener() {
        return interactionListener;
    }
}
