/*
 * Holds the banner's interaction listener in a public field, null until set. The controller reads
 * it through getInteractionListener to send show, click and close callbacks.
 */
package com.seldenix.ssp.ad.banner;

import com.seldenix.ssp.ad.api.banner.SABannerAd;
import com.seldenix.ssp.ad.api.banner.SABannerAdInteractionListener;
import com.seldenix.ssp.ad.base.BaseAd;

public abstract class BannerAdBase extends BaseAd implements SABannerAd {
    public SABannerAdInteractionListener interactionListener = null;

    @Override
    public void setBannerAdInteractionListener(SABannerAdInteractionListener listener) {
        interactionListener = listener;
    }

    /**
     * 获取广告交互监听器
     */
    public SABannerAdInteractionListener getInteractionListener() {
        return interactionListener;
    }
}
