/*
 * Fetches an image URL with HttpUtil on the background pool, decodes it, and posts exactly one
 * callback to the main thread: onLoaded with the bitmap or onFailed with the cause.
 */
package com.seldenix.ssp.ad.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.seldenix.ssp.ad.request.HttpUtil;

import java.io.IOException;

/**
 * Downloads and decodes an ad image off the main thread and answers on it.
 */
public final class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public interface ImageCallback {
        void onLoaded(String url, Bitmap bitmap);

        void onFailed(String url, Exception e);
    }

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void load(final String url, final ImageCallback callback) {
        HttpUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Exception error = null;
                try {
                    byte[] bytes = HttpUtil.get(url);
                    // decodeByteArray returns null for bytes it cannot decode, such as an HTML
                    // page; that is turned into an IOException, so the caller gets onFailed and
                    // never a null bitmap.
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (bitmap == null) {
                        error = new IOException("not an image: " + url);
                    }
                } catch (Exception e) {
                    error = e;
                }
                // Copied into final locals so the posted Runnable can read them.
                final Bitmap result = bitmap;
                final Exception failure = error;
                HttpUtil.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callback.onLoaded(url, result);
                        } else {
                            callback.onFailed(url, failure);
                        }
                    }
                });
            }
        });
    }
}
