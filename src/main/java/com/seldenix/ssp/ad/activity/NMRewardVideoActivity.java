/*
 * Shows a reward video full screen, using the ad object and the prepared MediaPlayer that
 * RewardVideoAdImpl left in its static fields. If either is missing, it finishes at once and
 * reports the failure to the ad when there is one. The player draws onto the SurfaceView while its
 * surface exists, and a tap on the video reports a click. The close button leads to
 * onCloseClicked, and onDestroy takes the player out of the shared table and releases it.
 */
package com.seldenix.ssp.ad.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.reward.RewardVideoAdImpl;
import com.seldenix.ssp.ad.view.RewardVideoTipDialog;

/**
 * Full-screen reward ad: plays the player that RewardVideoAdImpl prepared and pays the reward
 * only when the video has completed before the ad is closed.
 */
public class NMRewardVideoActivity extends Activity implements SurfaceHolder.Callback {
    /**
     * Read once in onCreate; a null value ends the activity there.
     */
    public static RewardVideoAdImpl rewardVideoAd;

    private RewardVideoAdImpl ad;
    private MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_nmssp_reward_video);
        ad = rewardVideoAd;
        // The player is looked up under the fixed key videoUrl, the same key that onDestroy
        // removes.
        player = RewardVideoAdImpl.mediaPlayers.get("videoUrl");
        if (ad == null || player == null) {
            if (ad != null) {
                ad.onAdFailed();
            }
            finish();
            return;
        }
        SurfaceView surfaceView = findViewById(R.id.sv_nm_reward_video);
        surfaceView.getHolder().addCallback(this);
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.reportClick(NMRewardVideoActivity.this);
            }
        });
        findViewById(R.id.iv_nm_reward_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClicked();
            }
        });
        // start throws IllegalStateException when the player is not in a playable state;
        // reportShow runs only after a successful start, and the failure goes to handleVideoError
        // instead.
        try {
            player.start();
            ad.reportShow();
        } catch (IllegalStateException e) {
            ad.handleVideoError(this);
        }
    }

    public final void onCloseClicked() {
        // When the video is complete, completion, reward verification and close are reported to
        // the ad in this order; otherwise a dialog offers closing without the reward, and its
        // keep-watching button has no listener.
        if (RewardVideoAdImpl.videoCompleted) {
            ad.completeVideo(this);
            ad.verifyReward();
            ad.closeAd(this);
            return;
        }
        RewardVideoTipDialog dialog = new RewardVideoTipDialog(this);
        dialog.setNegativeButton(R.string.nm_reward_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.closeAd(NMRewardVideoActivity.this);
            }
        });
        dialog.setPositiveListener(R.string.nm_reward_keep_watching, null);
        dialog.show();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the player so it stops drawing into a surface that is going away.
        player.setDisplay(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only when onCreate found no player; the entry is removed before release so the
        // table no longer holds the released player.
        if (player != null) {
            RewardVideoAdImpl.mediaPlayers.remove("videoUrl");
            player.release();
        }
    }
}
