/*
 * Base loader for native feed ads that forwards its arguments to BaseAdLoader and keeps the ad
 * type.
 */
package com.seldenix.ssp.ad.nativefeed;

import android.app.Activity;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.nativead.SANativeFeedAdLoadListener;
import com.seldenix.ssp.ad.base.BaseAdLoader;
import com.seldenix.ssp.ad.core.AdConfig;
import com.seldenix.ssp.ad.core.AdSession;

import java.lang.ref.WeakReference;

public class NativeFeedAdLoader extends BaseAdLoader<SANativeFeedAdLoadListener> {
    public int adType;

    /**
     * The container parameter is accepted here but neither stored nor passed to the base
     * constructor.
     */
    public NativeFeedAdLoader(int adType, WeakReference<Activity> context, String appId,
                              ViewGroup container, String posId, SAAllianceAdParams adParams,
                              SANativeFeedAdLoadListener nativeFeedAdLoadListener,
                              AdConfig adConfig, AdSession adSession) {
        super(context, appId, posId, adParams, nativeFeedAdLoadListener, adConfig, adSession);
        this.adType = adType;
    }
}
