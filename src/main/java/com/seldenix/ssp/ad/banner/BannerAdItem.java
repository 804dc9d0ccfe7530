/*
 * A concrete banner ad handle that returns the SDK version constant and, on destroy, runs the base
 * cleanup before releasing its view.
 */
package com.seldenix.ssp.ad.banner;

import android.view.View;

import com.seldenix.ssp.ad.common.AdConstants;

public class BannerAdItem extends BannerAdBase {
    public View adView = null;

    @Override
    public String getSdkVersion() {
        return AdConstants.SDK_VERSION;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (adView != null){
            adView = null;
        }
    }
}
