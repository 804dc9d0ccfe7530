/*
 * Drives SplashAd against AdServerStub.SPLASH. loadAndShow attaches a FrameLayout as the content
 * view, builds the ad for one position id, and waits for the first load callback. Only on success
 * does it set events and show the ad in that container. 3001 is an image splash, 3002 two ads,
 * 3003 a video splash, 3098 a failing image and 9999 no ad. tick advances the paused main looper
 * by one second, so the countdown text can be read after each step.
 */
package com.seldenix.ssp.ad.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.seldenix.ssp.ad.AdTestSupport;
import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.api.splash.SASplashAd;
import com.seldenix.ssp.ad.core.AdSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import adserver.AdServerStub;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest extends AdTestSupport {
    private FrameLayout container;

    private SplashAd loadAndShow(String posId) throws Exception {
        AdSession session = new AdSession();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        SplashAd ad = new SplashAd(AdServerStub.SPLASH, new WeakReference<>(activity), container, 0,
                params(posId), listener, session);
        assertTrue(session.adLoader == ad);
        awaitLoadResult();
        // On an error nothing is shown, which lets the missing-image test assert that the
        // container stays empty.
        if (!listener.loaded.isEmpty()) {
            ((SASplashAd) listener.loaded.get(0)).setSplashAdInteractionListener(events);
            ad.showInContainer(container);
        }
        return ad;
    }

    private static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void imageSplashCountsDownThenTimesOverOnce() throws Exception {
        SplashAd ad = loadAndShow("3001");
        assertEquals("1.50", ad.getPrice());
        // An image splash adds one child and shows the image with the video area GONE.
        assertEquals(1, container.getChildCount());
        assertEquals(View.VISIBLE, ad.contentImage.getVisibility());
        assertEquals(View.GONE, ad.videoContainer.getVisibility());
        activity.setContentView(new FrameLayout(activity));
        activity.setContentView(container);
        String skip = activity.getString(R.string.nm_skip_tip);
        List<String> texts = new ArrayList<>();
        // After tick i (1 to 6) the text is 6 minus i, a space and the skip tip. The first tick
        // already reads 5, and the sixth reads 0.
        for (int i = 0; i < 6; i++) {
            tick();
            texts.add(ad.countDownText.getText().toString());
        }
        assertEquals("[5 " + skip + ", 4 " + skip + ", 3 " + skip + ", 2 " + skip + ", 1 " + skip + ", 0 " + skip + "]",
                texts.toString());
        // Ten more seconds must add exactly one timeover; the countdown does not report again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("[show, timeover]", events.toString());
    }

    @Test
    public void skipStopsTheCountdownAndSendsTheSkipEvent() throws Exception {
        SplashAd ad = loadAndShow("3001");
        tick();
        // Clicking the countdown text skips. Even after ten more seconds no timeover follows.
        ad.countDownText.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("[show, skip]", events.toString());
        assertTrue(awaitReceived("/event?appid=test-app&event=8").contains("&event=8&type=1&action=1&"));
    }

    @Test
    public void ofTwoAdsTheFirstIsLoadedOnce() throws Exception {
        SplashAd ad = loadAndShow("3002");
        settle();
        assertEquals(1, listener.loaded.size());
        assertEquals("1.50", ad.getPrice());
        assertEquals("1.50", ad.saAllianceAdData.getPrice());
    }

    @Test
    public void videoSplashPlaysMutedAndTheAudioSwitchTogglesSound() throws Exception {
        SplashAd ad = loadAndShow("3003");
        // A video splash loads no bitmap, and it shows both the video area and the audio switch.
        assertNull(ad.bitmap);
        assertEquals(View.VISIBLE, ad.videoContainer.getVisibility());
        assertEquals(View.VISIBLE, ad.audioSwitch.getVisibility());
        ShadowVideoView video = shadowOf(ad.videoView);
        MediaPlayer player = new MediaPlayer();
        // The test calls the prepared listener itself, with its own MediaPlayer, so it can read
        // that player's volume. Preparing starts playback muted and reports state 1.
        video.getOnPreparedListener().onPrepared(player);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        assertEquals("[1]", listener.states.toString());

        // Each click flips the volume between 0 and 1 and swaps the icon between audio_on and
        // audio_off.
        ad.audioSwitch.performClick();
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);
        assertEquals(R.drawable.nmadssp_audio_on, shadowOf(ad.audioSwitch.getDrawable()).getCreatedFromResId());
        ad.audioSwitch.performClick();
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        assertEquals(R.drawable.nmadssp_audio_off, shadowOf(ad.audioSwitch.getDrawable()).getCreatedFromResId());

        tick();
        // The video splash counts down the same way: one tick shows 5.
        assertEquals("5 " + activity.getString(R.string.nm_skip_tip), ad.countDownText.getText().toString());
    }

    @Test
    public void videoErrorIsAShowFailureAndState2() throws Exception {
        SplashAd ad = loadAndShow("3003");
        // A playback error reports code 2 "Show failure" and state 2.
        shadowOf(ad.videoView).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals("[2:Show failure]", listener.errors.toString());
        assertEquals("[2]", listener.states.toString());
    }

    @Test
    public void missingImageIsALoadErrorAndState2() throws Exception {
        loadAndShow("3098");
        assertEquals("[1:素材加载失败]", listener.errors.toString());
        // A failed image reports state 2 as well as the load error, and nothing is added to the
        // container.
        assertEquals("[2]", listener.states.toString());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void noFillIsALoadError() throws Exception {
        loadAndShow("9999");
        assertEquals("[1:no ad for position 9999 of type 3]", listener.errors.toString());
    }
}
