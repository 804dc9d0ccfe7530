/*
 * Robolectric tests that open the download-tip and reward-video-tip dialogs on a set-up activity
 * and check the texts they show. Each test then clicks a button and checks two things: the
 * listener ran while the dialog was still showing, and the dialog closed afterwards. The calls
 * list records each listener call with that showing state.
 */
package com.seldenix.ssp.ad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.utils.DensityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseDialogTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets a fresh activity and an
     * empty calls list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();

    @Test
    public void downloadDialogShowsItsContentAndTitlesAndOkCallsThenDismisses() {
        final DownloadTipDialog dialog = new DownloadTipDialog(activity);
        dialog.setContentStr("game.apk");
        // The recorded string captures isShowing at the moment the listener runs, not after the
        // click completes.
        dialog.setPositiveListener("下载", v -> calls.add("ok showing=" + dialog.isShowing()));
        dialog.show();

        assertEquals("game.apk", ((TextView) dialog.findViewById(R.id.tv_download_file_name)).getText().toString());
        assertEquals("下载", dialog.mOkTv.getText().toString());
        assertEquals(activity.getString(R.string.nm_dialog_cancel), dialog.mCancelTv.getText().toString());
        // performClick runs the listener at once, so calls is filled before the next assertion.
        dialog.mOkTv.performClick();
        assertEquals("[ok showing=true]", calls.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rewardTipKeepsItsDefaultTipIn137DpAndCancelCallsThenDismisses() {
        final RewardVideoTipDialog dialog = new RewardVideoTipDialog(activity);
        dialog.setNegativeButton(R.string.nm_reward_close, v -> calls.add("cancel showing=" + dialog.isShowing()));
        dialog.show();

        assertEquals(activity.getString(R.string.nm_reward_video_tip),
                ((TextView) dialog.findViewById(R.id.tv_nm_reward_video_tip)).getText().toString());
        assertEquals(activity.getString(R.string.nm_reward_close), dialog.mCancelTv.getText().toString());
        // The expected height goes through the same dip2px conversion as the check, so the
        // assertion holds at whatever density the test runs.
        assertEquals(DensityUtil.dip2px(activity, 137), dialog.mContentLayout.getLayoutParams().height);
        dialog.mCancelTv.performClick();
        assertEquals("[cancel showing=true]", calls.toString());
        assertFalse(dialog.isShowing());
    }
}
