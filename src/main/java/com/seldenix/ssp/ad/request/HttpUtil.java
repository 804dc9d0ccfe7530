/*
 * HTTP helper: a cached thread pool for blocking work, a main-looper Handler to post results back,
 * and a blocking GET that turns non-2xx statuses into HttpStatusException.
 */
package com.seldenix.ssp.ad.request;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The GET requests of the library: run off the main thread, answered on it.
 */
public final class HttpUtil {
    /**
     * Cached pool: threads are created as needed and reused when idle, so concurrent sends do not
     * wait for one another.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private HttpUtil() {
    }

    /** An answer whose status is not 2xx. */
    public static class HttpStatusException extends IOException {
        public final int status;

        HttpStatusException(int status, String url) {
            super("HTTP " + status + " " + url);
            this.status = status;
        }
    }

    public static void runInBackground(Runnable task) {
        EXECUTOR.execute(task);
    }

    public static void runOnMain(Runnable task) {
        // A new Handler on each call, bound to the main looper, so this works from any thread.
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * Blocking; returns the body of a 2xx answer.
     */
    public static byte[] get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Ten seconds each for connecting and for reading; a timeout reaches the caller as an
        // IOException.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            int status = connection.getResponseCode();
            // For example, 204 passes and returns an empty body, while 404 or 500 throw with that
            // status.
            if (status < 200 || status >= 300) {
                throw new HttpStatusException(status, url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        } finally {
            // Runs on success and on every throw, releasing the connection.
            connection.disconnect();
        }
    }
}
