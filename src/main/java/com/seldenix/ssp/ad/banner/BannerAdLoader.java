/*
 * Passes its constructor arguments to the base loader and keeps the local ad type for subclasses.
 * renderInto does nothing here, and a subclass overrides it to place the loaded ad into a parent
 * view.
 */
package com.seldenix.ssp.ad.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.banner.SABannerAdLoadListener;
import com.seldenix.ssp.ad.base.BaseAdLoader;
import com.seldenix.ssp.ad.core.AdConfig;
import com.seldenix.ssp.ad.core.AdSession;

import java.lang.ref.WeakReference;

/**
 * Banner广告加载类，扩展使用
 */
public class BannerAdLoader extends BaseAdLoader<SABannerAdLoadListener> {
    public int localAdType;

    public BannerAdLoader(int localAdType, WeakReference<Activity> weakRefActivity,
                          String appId, String posId,
                          ViewGroup container, SAAllianceAdParams adParams,
                          SABannerAdLoadListener listener, AdConfig config, AdSession session) {
        super(weakRefActivity, appId, posId, adParams, listener, config, session);
        this.localAdType = localAdType;
    }

    /**
     * Empty by default, so calling it on a plain loader leaves the parent unchanged.
     */
    public void renderInto(ViewGroup parent) {

    }
}
