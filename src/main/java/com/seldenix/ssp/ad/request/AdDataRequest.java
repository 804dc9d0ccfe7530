/*
 * Builds the ad URL from the app id, placement id, ad type and extra value, and fetches it on the
 * background pool. It parses the JSON body into SAAllianceEngineData and posts either onSuccess or
 * onError to the main thread. Each execute call sends a new request.
 */
package com.seldenix.ssp.ad.request;

import android.net.Uri;

import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.bean.SAAllianceEngineData;
import com.seldenix.ssp.ad.callback.AdDataListener;
import com.seldenix.ssp.ad.utils.DeviceUtil;

import org.json.JSONObject;

/**
 * One ad request to the ad server; the parsed answer or the error reaches the listener on the
 * main thread.
 */
public class AdDataRequest {
    private final SAAllianceAdParams params;
    private final int adType;
    private final int extra;
    private final AdDataListener<SAAllianceEngineData> listener;

    public AdDataRequest(SAAllianceAdParams params, int adType, int extra, AdDataListener<SAAllianceEngineData> listener) {
        this.params = params;
        this.adType = adType;
        this.extra = extra;
        this.listener = listener;
    }

    public void execute() {
        // The URL is built on the caller's thread from DeviceUtil's values, so DeviceUtil.init
        // must have run; before it, the address is just /ad, the URL cannot be opened and onError
        // gets -1.
        final String url = Uri.parse(DeviceUtil.getServerUrl() + "/ad").buildUpon()
                .appendQueryParameter("appid", DeviceUtil.getSSPAppId())
                .appendQueryParameter("posid", params.getPosId())
                .appendQueryParameter("adtype", String.valueOf(adType))
                .appendQueryParameter("extra", String.valueOf(extra))
                .build().toString();
        HttpUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // The body is decoded as UTF-8; a body that is not valid JSON throws
                    // JSONException and takes the same error path as a network failure.
                    final SAAllianceEngineData data = new SAAllianceEngineData(new JSONObject(new String(HttpUtil.get(url), "UTF-8")));
                    HttpUtil.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(data);
                        }
                    });
                } catch (final Exception e) {
                    // A non-2xx answer gives its HTTP status as the code, for example 404; any
                    // other failure, such as a timeout or bad JSON, gives -1.
                    final int code = e instanceof HttpUtil.HttpStatusException ? ((HttpUtil.HttpStatusException) e).status : -1;
                    HttpUtil.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(code, e.toString());
                        }
                    });
                }
            }
        });
    }
}
