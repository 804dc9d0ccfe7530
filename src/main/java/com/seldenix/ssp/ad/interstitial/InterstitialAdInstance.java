/*
 * The ad object handed to the load listener; it reports the shared source constant and, on
 * destroy, drops its view reference after the base cleanup.
 */
package com.seldenix.ssp.ad.interstitial;

import android.view.View;

import com.seldenix.ssp.ad.common.AdConstants;

public class InterstitialAdInstance extends InterstitialAdBase {
    public View adView = null;

    public InterstitialAdInstance() {
    }

    @Override
    public String getAdSource() {
        return AdConstants.AD_SOURCE;
    }

    @Override
    public void destroy() {
        super.destroy();
        if(adView!=null){
            adView=null;
        }
    }

}
