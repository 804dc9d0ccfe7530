/*
 * Base loader for reward video ads. It keeps only the type code and hands the activity, ids,
 * params, listener, config and session to BaseAdLoader. startAd has an empty body here;
 * RewardVideoAdImpl overrides it to open the full-screen video activity.
 */
package com.seldenix.ssp.ad.reward;

import android.app.Activity;

import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAdLoadListener;
import com.seldenix.ssp.ad.base.BaseAdLoader;
import com.seldenix.ssp.ad.core.AdConfig;
import com.seldenix.ssp.ad.core.AdSession;

import java.lang.ref.WeakReference;

public class RewardVideoAdLoader extends BaseAdLoader<SARewardVideoAdLoadListener> {

    public int adType;

    public RewardVideoAdLoader(int adType, WeakReference<Activity> weakReference, String appId,
                                  String posId, SAAllianceAdParams adParams,
                                  SARewardVideoAdLoadListener listener, AdConfig adConfig,
                                  AdSession adSession) {
        super(weakReference, appId, posId, adParams, listener, adConfig, adSession);

        this.adType = adType;
    }

    public void startAd(Activity activity) {


    }


}
