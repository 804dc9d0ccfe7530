/*
 * Base loader for interstitial ads that forwards its arguments to BaseAdLoader and keeps the ad
 * type for subclasses.
 */
package com.seldenix.ssp.ad.interstitial;

import android.app.Activity;

import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAdLoadListener;
import com.seldenix.ssp.ad.base.BaseAdLoader;
import com.seldenix.ssp.ad.core.AdConfig;
import com.seldenix.ssp.ad.core.AdSession;

import java.lang.ref.WeakReference;

public class InterstitialAdLoader extends BaseAdLoader<SAInterstitialAdLoadListener> {
    public int adType;

    public InterstitialAdLoader(int adType, WeakReference<Activity> context, String appId, String posId, SAAllianceAdParams adParams,
                                SAInterstitialAdLoadListener interstitialAdLoadListener, AdConfig adConfig, AdSession adSession) {
        super(context, appId, posId, adParams, interstitialAdLoadListener, adConfig, adSession);
        this.adType = adType;
    }

    /**
     * An empty hook that receives an activity; a subclass that does not override it shows nothing.
     */
    public void onActivity(Activity activity) {

    }

}
