/*
 * Sends GET requests for ad events without waiting for an answer: track builds an event URL on the
 * configured server, and send runs it on the background pool. Nothing is reported back to the
 * caller.
 */
package com.seldenix.ssp.ad.core;

import android.net.Uri;

import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.request.HttpUtil;
import com.seldenix.ssp.ad.utils.DeviceUtil;
import com.seldenix.ssp.ad.utils.LogX;

/**
 * Sends ad events and tracker URLs; a failed send is logged and not retried.
 */
public final class AdEventTracker {
    /**
     * Single shared instance; it keeps no state.
     */
    private static final AdEventTracker INSTANCE = new AdEventTracker();

    private AdEventTracker() {
    }

    public static AdEventTracker getInstance() {
        return INSTANCE;
    }

    /**
     * @param event  7 show, 8 close
     * @param type   the event's source type
     * @param action 0 show, 1 skip, 2 close button
     */
    public void track(int event, int type, int action, String time, SAAllianceAdData adData) {
        // Uri.Builder encodes the query values; for example, event 7, type 1 and action 0 give
        // /event?appid=…&event=7&type=1&action=0&time=…&adid=…, on the address set by
        // DeviceUtil.init.
        send(Uri.parse(DeviceUtil.getServerUrl() + "/event").buildUpon()
                .appendQueryParameter("appid", DeviceUtil.getSSPAppId())
                .appendQueryParameter("event", String.valueOf(event))
                .appendQueryParameter("type", String.valueOf(type))
                .appendQueryParameter("action", String.valueOf(action))
                .appendQueryParameter("time", time)
                .appendQueryParameter("adid", adData.getAdid())
                .build().toString());
    }

    public void send(final String url) {
        HttpUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Any exception, a non-2xx status included, is caught here, so a failed send never
                // reaches the thread's uncaught-exception handler.
                try {
                    HttpUtil.get(url);
                } catch (Exception e) {
                    LogX.e(AdEventTracker.this, "send failed: " + url + " " + e);
                }
            }
        });
    }
}
