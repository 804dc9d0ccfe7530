/*
 * Splash ad handle that reports the splash type and, after the base cleanup, drops its content
 * view reference when destroyed.
 */
package com.seldenix.ssp.ad.splash;

import android.view.View;

import com.seldenix.ssp.ad.common.AdConstants;

public class SplashAdView extends SplashAdBase {
    public View contentView = null;

    @Override
    public String getType() {
        return AdConstants.SPLASH_TYPE;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (contentView != null) {
            contentView = null;
        }
    }
}
