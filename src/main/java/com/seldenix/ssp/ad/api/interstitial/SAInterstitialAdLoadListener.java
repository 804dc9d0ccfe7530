/*
 * Interstitial load listener; it adds nothing to the shared load callbacks.
 */
package com.seldenix.ssp.ad.api.interstitial;

import com.seldenix.ssp.ad.api.SAAllianceAdLoadListener;

public interface SAInterstitialAdLoadListener extends SAAllianceAdLoadListener {
}
