package com.seldenix.ssp.ad.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.splash.SASplashAdLoadListener;
import com.seldenix.ssp.ad.base.BaseAdLoader;
import com.seldenix.ssp.ad.core.AdConfig;
import com.seldenix.ssp.ad.core.AdSession;

import java.lang.ref.WeakReference;

/**
 * Loader for splash ads; the container and the height are accepted but not stored here, and only
 * the type code is kept.
 */
public class SplashAdLoader extends BaseAdLoader<SASplashAdLoadListener> {

    public int adType;

    public SplashAdLoader(int adType, WeakReference<Activity> activityRef, String appId, String posId, ViewGroup viewGroup,
                             int height, SAAllianceAdParams adParams, SASplashAdLoadListener listener,
                             AdConfig adConfig, AdSession adSession) {
        super(activityRef, appId, posId, adParams, listener, adConfig, adSession);

        this.adType = adType;
    }

    /**
     * No-op here, so the container is left untouched unless a subclass overrides this.
     */
    public void showInContainer(ViewGroup mSplashContainer) {

    }
}
