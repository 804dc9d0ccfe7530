/*
 * Keeps the interaction listener that an app sets on a splash ad. The getter lets loader code
 * reach it to fire callbacks. The listener is null until set.
 */
package com.seldenix.ssp.ad.splash;

import com.seldenix.ssp.ad.api.splash.SASplashAd;
import com.seldenix.ssp.ad.api.splash.SASplashAdInteractionListener;
import com.seldenix.ssp.ad.base.BaseAd;

public abstract class SplashAdBase extends BaseAd implements SASplashAd {
    public SASplashAdInteractionListener listener = null;

    @Override
    public void setSplashAdInteractionListener(SASplashAdInteractionListener listener) {
        this.listener = listener;
    }

    public SASplashAdInteractionListener getInteractionListener() {
        return listener;
    }
}
