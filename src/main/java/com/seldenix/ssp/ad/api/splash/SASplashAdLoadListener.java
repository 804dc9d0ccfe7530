/*
 * Splash load listener; it adds nothing to the shared load callbacks.
 */
package com.seldenix.ssp.ad.api.splash;

import com.seldenix.ssp.ad.api.SAAllianceAdLoadListener;

public interface SASplashAdLoadListener extends SAAllianceAdLoadListener {
}
