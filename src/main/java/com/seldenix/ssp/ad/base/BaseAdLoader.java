/*
 * Holds what an ad type's loader is built with and gives it the shared steps. It forwards load,
 * error and state events to the app's listener, which may be null. It sends impression and click
 * trackers with their macros filled in, and opens the clicked ad's landing page. Tracker sends go
 * through AdEventTracker, so they run in the background and a failure is only logged. The activity
 * is held weakly, so a click after it is gone only logs.
 */
package com.seldenix.ssp.ad.base;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.api.BaseAllianceAd;
import com.seldenix.ssp.ad.api.SAAllianceAdLoadListener;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.bean.Material;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.core.AdConfig;
import com.seldenix.ssp.ad.core.AdEventTracker;
import com.seldenix.ssp.ad.core.AdSession;
import com.seldenix.ssp.ad.request.HttpUtil;
import com.seldenix.ssp.ad.utils.LogX;
import com.seldenix.ssp.ad.view.DownloadTipDialog;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * What every ad type's loader shares: the listener calls, the show and click reports, and the
 * click-through to the landing page.
 */
public class BaseAdLoader<L extends SAAllianceAdLoadListener> {
    /**
     * notifyLoadFailed and notifyShowFailed pass these as the error code.
     */
    public static final int ERROR_LOAD = 1;
    public static final int ERROR_SHOW = 2;

    /**
     * Weak, so a loader does not keep a finished activity alive; handleClick checks it for null.
     */
    public WeakReference<Activity> activityRef;
    public String appId;
    public String posId;
    public SAAllianceAdParams adParams;
    public L listener;
    public AdConfig adConfig;
    public AdSession adSession;

    public BaseAdLoader(WeakReference<Activity> activityRef, String appId, String posId, SAAllianceAdParams adParams,
                        L listener, AdConfig adConfig, AdSession adSession) {
        this.activityRef = activityRef;
        this.appId = appId;
        this.posId = posId;
        this.adParams = adParams;
        this.listener = listener;
        this.adConfig = adConfig;
        this.adSession = adSession;
    }

    public void notifyLoadFailed(String message) {
        notifyError(ERROR_LOAD, message);
    }

    public void notifyShowFailed(String message) {
        notifyError(ERROR_SHOW, message);
    }

    /**
     * Every listener call is dropped when no listener was given.
     */
    public void notifyError(int code, String message) {
        if (listener != null) {
            listener.onError(code, message);
        }
    }

    public void notifyAdLoaded(BaseAllianceAd ad) {
        if (listener != null) {
            listener.onAdLoaded(ad);
        }
    }

    public void notifyState(int state, String message) {
        if (listener != null) {
            listener.onState(state, message);
        }
    }

    /**
     * Sends each impression tracker of the ad; the two strings are passed empty by every caller
     * and not sent. Posted, so the macros take the values that a show sets after adding its view.
     */
    public void reportShow(String reason, String extra, final SAAllianceAdData adData) {
        HttpUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                sendTrackers(adData.getImptrackers());
            }
        });
    }

    /**
     * Sends each click tracker, then opens the landing page; an .apk is offered for download.
     */
    public void handleClick(Material material, SAAllianceAdData adData) {
        // Click trackers are sent before any check, so a click is counted even when no page can be
        // opened.
        sendTrackers(adData.getClicktrackers());
        final Activity activity = activityRef.get();
        String landingUrl = material.getLandingurl();
        // Material reads landingurl with optString, so a missing landingurl gives an empty string
        // rather than null.
        if (activity == null || landingUrl.isEmpty()) {
            LogX.e(this, "no activity or landing page for the click");
            return;
        }
        final Uri uri = Uri.parse(landingUrl);
        // Decides by the last segment of the URL path, case-insensitively: for example,
        // .../files/Game.APK gives Game.APK, which counts as an apk, and a query string takes no
        // part.
        final String fileName = uri.getLastPathSegment();
        if (fileName != null && fileName.toLowerCase().endsWith(".apk")) {
            DownloadTipDialog dialog = new DownloadTipDialog(activity);
            dialog.setContentStr(fileName);
            // The download starts only when the user confirms; DownloadManager then shows a
            // notification while downloading and after it completes.
            dialog.setPositiveListener(activity.getString(R.string.nm_dialog_ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    request.setTitle(fileName);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
                }
            });
            dialog.show();
        } else {
            // Any other landing URL goes to whichever app handles ACTION_VIEW for it.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     * Each URL is sent on its own, so one failing tracker does not stop the rest; an empty list
     * sends nothing.
     */
    private static void sendTrackers(List<String> urls) {
        for (String url : urls) {
            AdEventTracker.getInstance().send(replaceMacros(url));
        }
    }

    /**
     * Puts the current value of each __LEMON__X__ macro in its place.
     */
    public static String replaceMacros(String url) {
        // Plain text replacement of every occurrence, in this order; for example, with
        // __LEMON__WIDTH__VALUE set to 720, w=__LEMON__WIDTH__ becomes w=720. Values go in without
        // URL encoding; an unset string macro becomes empty text and the timestamp becomes 0.
        return url.replace("__LEMON__WIDTH__", SAAllianceAdParams.__LEMON__WIDTH__VALUE)
                .replace("__LEMON__HEIGHT__", SAAllianceAdParams.__LEMON__HEIGHT__VALUE)
                .replace("__LEMON__AD__X__", SAAllianceAdParams.__LEMON__AD__X__VALUE)
                .replace("__LEMON__AD__Y__", SAAllianceAdParams.__LEMON__AD__Y__VALUE)
                .replace("__LEMON__C_UP_TIME__", SAAllianceAdParams.__LEMON__C_UP_TIME__VALUE)
                .replace("__LEMON__PROGRESS__", SAAllianceAdParams.__LEMON__PROGRESS__VALUE)
                .replace("__LEMON__Start_TIMESTAMP__", String.valueOf(SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE));
    }
}
