/*
 * Drives RewardVideoAdImpl against AdServerStub.REWARD_VIDEO, with Robolectric's ShadowMediaPlayer
 * standing in for real playback. load registers media info for the position's video URL, builds
 * the ad, and waits until the ad has a mediaPlayer or an error. The load callback comes only after
 * the player prepares, and the test brings that about by idling the looper. startAd launches
 * NMRewardVideoActivity, which the test builds from the started intent. The tests then complete,
 * close or fail the video and check the recorded events and the tip dialog.
 */
package com.seldenix.ssp.ad.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.seldenix.ssp.ad.AdTestSupport;
import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.activity.NMRewardVideoActivity;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAd;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.core.AdSession;
import com.seldenix.ssp.ad.view.RewardVideoTipDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.time.Duration;

import adserver.AdServerStub;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoAdImplTest extends AdTestSupport {
    private RewardVideoAdImpl ad;
    /**
     * Preparation delay in milliseconds for the shadow player. videoThatFailsToPrepare sets it to
     * -1 so that preparation does not complete by itself before the error is raised.
     */
    private int preparationDelay = 500;

    private void load(String posId) throws Exception {
        // The URL must match the one the ad hands to its player: position 4001 maps to
        // /video/ad4001_1.mp4, with a 15000 ms duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "/video/ad" + posId + "_1.mp4"),
                new ShadowMediaPlayer.MediaInfo(15000, preparationDelay));
        AdSession session = new AdSession();
        ad = new RewardVideoAdImpl(AdServerStub.REWARD_VIDEO, new WeakReference<>(activity),
                params(posId), listener, session);
        assertTrue(session.adLoader == ad);
        // The wait is on mediaPlayer, not on the load callback, because the callback only comes
        // once preparation ends.
        await(() -> ad.mediaPlayer != null || !listener.errors.isEmpty());
    }

    /** Loads position 4001, starts the ad and returns its activity, playing. */
    private NMRewardVideoActivity loadAndStart() throws Exception {
        load("4001");
        // Nothing is loaded yet. Idling one second passes the 500 ms preparation delay, and after
        // that exactly one load callback has arrived.
        assertTrue(listener.loaded.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, listener.loaded.size());
        assertEquals("1.50", ad.getPrice());
        ((SARewardVideoAd) listener.loaded.get(0)).setRewardVideoAdInteractionListener(events);
        ad.startAd(activity);
        // startAd only fires an intent. The ad data travels in the extra_name_land_page_ad_data
        // extra, and the test builds the activity from that intent so its lifecycle runs.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NMRewardVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ad.adData.getAdid(), ((SAAllianceAdData) intent.getSerializableExtra("extra_name_land_page_ad_data")).getAdid());
        NMRewardVideoActivity rewardActivity = Robolectric.buildActivity(NMRewardVideoActivity.class, intent).setup().get();
        assertTrue(ad.mediaPlayer.isPlaying());
        assertEquals("[show]", events.toString());
        // The impression is awaited before returning, so each test starts with it already
        // received.
        awaitReceived("/imp?adid=" + ad.adData.getAdid());
        return rewardActivity;
    }

    @Test
    public void showSendsTheImpressionWithItsMacrosReplacedAndTheShowEvent() throws Exception {
        loadAndStart();
        String id = ad.adData.getAdid();
        // Unlike the banner, w and h here are the screen size and x and y are 0.
        assertEquals("/imp?adid=" + id + "&w=" + SAAllianceAdParams.Screen_Width + "&h=" + SAAllianceAdParams.Screen_Height
                + "&x=0&y=0&start=" + SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE, awaitReceived("/imp?"));
        // A full-string match: time must be all digits and adid must come last.
        assertTrue(awaitReceived("/event?").matches("/event\\?appid=test-app&event=7&type=1&action=0&time=\\d+&adid=" + id));
    }

    @Test
    public void completedVideoPaysTheRewardOnceAndCloses() throws Exception {
        NMRewardVideoActivity rewardActivity = loadAndStart();
        // Completion alone records complete and reward; the close click then adds close and
        // finishes the activity.
        shadowOf(ad.mediaPlayer).invokeCompletionListener();
        rewardActivity.findViewById(R.id.iv_nm_reward_close).performClick();
        assertEquals("[show, complete, reward, close]", events.toString());
        assertTrue(rewardActivity.isFinishing());
    }

    @Test
    public void earlyCloseShowsTheTipAndPaysNothing() throws Exception {
        NMRewardVideoActivity rewardActivity = loadAndStart();
        // Closing before completion opens the tip dialog instead of closing. OK dismisses it and
        // playback continues.
        rewardActivity.findViewById(R.id.iv_nm_reward_close).performClick();
        RewardVideoTipDialog dialog = (RewardVideoTipDialog) ShadowDialog.getLatestDialog();
        dialog.mOkTv.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(ad.mediaPlayer.isPlaying());
        assertFalse(rewardActivity.isFinishing());

        rewardActivity.findViewById(R.id.iv_nm_reward_close).performClick();
        ((RewardVideoTipDialog) ShadowDialog.getLatestDialog()).mCancelTv.performClick();
        assertEquals("[show, close]", events.toString());
        assertTrue(rewardActivity.isFinishing());
    }

    @Test
    public void noFillAndARejectedVideoAddressAreLoadErrors() throws Exception {
        load("9999");
        assertEquals("[1:no ad for position 9999 of type 4]", listener.errors.toString());
        // Cleared between loads because load also stops as soon as errors is non-empty.
        listener.errors.clear();
        load("4098");
        // For 4098 the error carries the library's own message, not the server's no-ad text.
        assertEquals("[1:无填充]", listener.errors.toString());
        listener.errors.clear();
        // Makes setting this video's URL throw, so 4001 now ends in a load error and no load
        // callback.
        ShadowMediaPlayer.addException(DataSource.toDataSource(server.url() + "/video/ad4001_1.mp4"), new IOException("bad video"));
        load("4001");
        assertEquals("[1:素材加载失败]", listener.errors.toString());
        assertTrue(listener.loaded.isEmpty());
    }

    @Test
    public void videoThatFailsToPrepareIsALoadErrorAndNoCompletion() throws Exception {
        preparationDelay = -1;
        load("4001");
        shadowOf(ad.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals("[1:素材加载失败]", listener.errors.toString());
        // videoCompleted is a static flag read on the class; an error before completion must leave
        // it false.
        assertFalse(RewardVideoAdImpl.videoCompleted);
    }
}
