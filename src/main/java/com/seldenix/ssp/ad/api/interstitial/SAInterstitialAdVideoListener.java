package com.seldenix.ssp.ad.api.interstitial;

/**
 * Held by an interstitial ad for the app; no event is delivered to it yet.
 */
public interface SAInterstitialAdVideoListener {
}
