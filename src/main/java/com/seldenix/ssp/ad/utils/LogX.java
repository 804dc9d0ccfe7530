/*
 * Wrappers over android.util.Log that use the owner object's simple class name as the tag; for
 * example, a call from AdEventTracker logs under AdEventTracker.
 */
package com.seldenix.ssp.ad.utils;

import android.util.Log;

/**
 * Logs under the owner's class name.
 */
public final class LogX {
    private LogX() {
    }

    public static void i(Object owner, String message) {
        Log.i(tag(owner), message);
    }

    public static void d(Object owner, String message) {
        Log.d(tag(owner), message);
    }

    public static void e(Object owner, String message) {
        Log.e(tag(owner), message);
    }

    private static String tag(Object owner) {
        return owner.getClass().getSimpleName();
    }
}
