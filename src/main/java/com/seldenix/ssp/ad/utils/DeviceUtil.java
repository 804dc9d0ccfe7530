package com.seldenix.ssp.ad.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.seldenix.ssp.ad.api.SAAllianceAdParams;

/**
 * The app calls init once before creating any loader: it sets the app id, the ad server's address
 * and the screen size that reports carry.
 */
public final class DeviceUtil {
    private static Context appContext;
    private static String sspAppId = "";
    private static String serverUrl = "";

    private DeviceUtil() {
    }

    /**
     * @param serverUrl the ad server's base address without a trailing slash, such as http://127.0.0.1:8080
     */
    public static void init(Context context, String appId, String serverUrl) {
        // The application context is kept, never the context passed in, so no activity is held
        // here.
        appContext = context.getApplicationContext();
        sspAppId = appId;
        DeviceUtil.serverUrl = serverUrl;
        // The size at init time; a later rotation does not update it.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        SAAllianceAdParams.Screen_Width = metrics.widthPixels;
        SAAllianceAdParams.Screen_Height = metrics.heightPixels;
    }

    public static String getSSPAppId() {
        return sspAppId;
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    public static Context getContext() {
        return appContext;
    }
}
