package com.seldenix.ssp.ad.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's own SharedPreferences.
 */
public final class SharedHelper {
    private static final String NAME = "seldenix_ssp_ad";
    private static final SharedHelper INSTANCE = new SharedHelper();

    private SharedHelper() {
    }

    public static SharedHelper getInstance() {
        return INSTANCE;
    }

    /**
     * apply writes to disk in the background; a read from the same preferences sees the value at
     * once.
     */
    public void saveInt(Context context, String key, int value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    /**
     * Needs DeviceUtil.init to have run; before it no value can have been stored for this app.
     */
    public void clearPreferences() {
        Context context = DeviceUtil.getContext();
        // Without a stored context this does nothing.
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            preferences.edit().clear().apply();
        }
    }
}
