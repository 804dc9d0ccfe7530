/*
 * Base class for the ad tests. Before each test it starts an AdServerStub (built with port 0 and
 * reached through server.url()) and builds a Robolectric activity, and it initialises DeviceUtil
 * with both; after each test it stops the server. Subclasses pass listener as the load listener
 * and events as the interaction listener, then assert on what they recorded. Callbacks posted to
 * the main looper run only when Robolectric idles it, so every wait goes through await. That
 * method idles the looper between polls of a condition. awaitLoadResult, settle and awaitReceived
 * are conditions built on it.
 */
package com.seldenix.ssp.ad;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.seldenix.ssp.ad.api.BaseAllianceAd;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.banner.SABannerAdInteractionListener;
import com.seldenix.ssp.ad.api.banner.SABannerAdLoadListener;
import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAdInteractionListener;
import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAdLoadListener;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAdInteractionListener;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAdLoadListener;
import com.seldenix.ssp.ad.api.splash.SASplashAdInteractionListener;
import com.seldenix.ssp.ad.api.splash.SASplashAdLoadListener;
import com.seldenix.ssp.ad.utils.DeviceUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import adserver.AdServerStub;

/**
 * Starts the ad server stand-in on 127.0.0.1 and an activity, and inits the library with both.
 */
public abstract class AdTestSupport {
    protected AdServerStub server;
    protected Activity activity;
    /**
     * JUnit 4 makes a fresh instance of the test class for each test method, so these recorders
     * start empty in every test.
     */
    protected final Listener listener = new Listener();
    protected final Events events = new Events();

    @Before
    public void startServer() throws Exception {
        server = new AdServerStub(0);
        // setup() takes the activity through create, start and resume, so it can host content
        // views and dialogs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The app id given here is the one the event requests carry: the tests match prefixes such
        // as /event?appid=test-app.
        DeviceUtil.init(activity, "test-app", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Only the position id is set. It is what selects the server's answer; for example, 9999 gives
     * the no-ad error in every ad-type test.
     */
    protected static SAAllianceAdParams params(String posId) {
        SAAllianceAdParams params = new SAAllianceAdParams();
        params.setPosId(posId);
        return params;
    }

    protected void awaitLoadResult() throws Exception {
        // Returns on the first success or error. A test that must prove no second callback arrives
        // calls settle afterwards.
        await(() -> !listener.loaded.isEmpty() || !listener.errors.isEmpty());
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper is idled before the check, so a callback posted since the last poll is
            // seen on this pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The condition is checked once more after the deadline passes, so a result that lands
            // at the limit still counts. fail throws, which is the only way out besides success.
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // The 10 ms pause lets the server's threads run between polls. A ten-second limit
            // allows about a thousand polls.
            Thread.sleep(10);
        }
    }

    /** Runs the main looper for half a second, time enough for any further answer of the stand-in. */
    protected static void settle() throws Exception {
        long end = System.currentTimeMillis() + 500;
        // The condition here is only the clock, so this loop keeps idling the looper for the whole
        // 500 ms. It never hits await's ten-second failure.
        await(() -> System.currentTimeMillis() > end);
    }

    /** Waits until the stand-in has received a request whose path and query start with the prefix. */
    protected String awaitReceived(final String prefix) throws Exception {
        // A one-element array, because the lambda can capture only effectively final locals yet
        // must hand the match back out.
        final String[] found = new String[1];
        await(() -> {
            // Each poll rescans the whole list from the start and returns the first match in the
            // order received() gives. An earlier matching request therefore wins over a later one
            // with the same prefix.
            for (String request : server.received()) {
                if (request.startsWith(prefix)) {
                    found[0] = request;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Records each interaction callback by a short name. */
    public static class Events extends ArrayList<String> implements SABannerAdInteractionListener,
            SAInterstitialAdInteractionListener, SASplashAdInteractionListener, SARewardVideoAdInteractionListener {
        @Override
        public void onAdShow() {
            add("show");
        }

        @Override
        public void onAdClick() {
            add("click");
        }

        @Override
        public void onAdClose() {
            add("close");
        }

        @Override
        public void onAdDismiss() {
            add("dismiss");
        }

        @Override
        public void onAdSkip() {
            add("skip");
        }

        @Override
        public void onAdTimeOver() {
            add("timeover");
        }

        @Override
        public void onVideoComplete() {
            add("complete");
        }

        @Override
        public void onVideoError() {
            add("error");
        }

        @Override
        public void onRewardVerify() {
            add("reward");
        }
    }

    /**
     * One load listener for all four ad types. Each callback appends, so a repeated callback shows
     * up as a second entry.
     */
    public static class Listener implements SABannerAdLoadListener, SAInterstitialAdLoadListener,
            SASplashAdLoadListener, SARewardVideoAdLoadListener {
        public final List<BaseAllianceAd> loaded = new ArrayList<>();
        public final List<String> errors = new ArrayList<>();
        public final List<Integer> states = new ArrayList<>();

        @Override
        public void onError(int code, String message) {
            // Stored as code:message, for example "1:no ad for position 9999 of type 1".
            errors.add(code + ":" + message);
        }

        @Override
        public void onAdLoaded(BaseAllianceAd ad) {
            loaded.add(ad);
        }

        @Override
        public void onState(int state, String message) {
            // Only the state code is kept; the message is dropped.
            states.add(state);
        }
    }
}
