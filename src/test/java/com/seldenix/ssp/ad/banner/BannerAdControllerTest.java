/*
 * Drives BannerAdController against AdServerStub.BANNER. load builds a controller for one position
 * id, checks that the constructor made it the session's adLoader, and waits for the first load
 * callback. Position ids choose the server's reply: 1001 is a web ad with the 600x300 template,
 * 1002 an apk ad with the 600x90 template, 1003 two ads, 1098 an ad whose image fails, 1099 an
 * unknown template and 9999 no ad. The tests then render into a FrameLayout, click, and check the
 * views, the recorded callbacks, the started intent, the dialog, the download manager and the
 * requests the server received.
 */
package com.seldenix.ssp.ad.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldenix.ssp.ad.AdTestSupport;
import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.banner.SABannerAd;
import com.seldenix.ssp.ad.core.AdSession;
import com.seldenix.ssp.ad.view.DownloadTipDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.lang.ref.WeakReference;

import adserver.AdServerStub;

@RunWith(RobolectricTestRunner.class)
public class BannerAdControllerTest extends AdTestSupport {

    private BannerAdController load(String posId) throws Exception {
        AdSession session = new AdSession();
        BannerAdController controller = new BannerAdController(AdServerStub.BANNER, new WeakReference<>(activity),
                null, params(posId), listener, session);
        // This is an identity check. Loading needs no call after the constructor, because
        // awaitLoadResult follows straight away.
        assertTrue(session.adLoader == controller);
        awaitLoadResult();
        return controller;
    }

    @Test
    public void bannerLoadsRendersWithItsTemplateAndReportsItsShow() throws Exception {
        BannerAdController controller = load("1001");
        assertEquals(1, listener.loaded.size());
        assertEquals("1.50", controller.getPrice());
        ((SABannerAd) listener.loaded.get(0)).setBannerAdInteractionListener(events);

        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        controller.renderInto(container);

        View adView = container.getChildAt(0);
        // The tag names the layout, and the layout is chosen by the template the server returned
        // for 1001. logoLabelFollowsTheRestype gets the 600x90 one for 1002.
        assertEquals("layout_nmssp_banner_600_300", adView.getTag());
        ImageView label = adView.findViewById(R.id.iv_nm_logo);
        // For 1001 the label comes from nmadssp_text_ad; for 1002 it comes from nmadssp_logo_ad.
        assertEquals(R.drawable.nmadssp_text_ad, shadowOf(label.getDrawable()).getCreatedFromResId());
        // The rendered image must be the very bitmap the controller loaded.
        assertEquals(controller.adBitmap, ((BitmapDrawable) controller.contentImage.getDrawable()).getBitmap());
        // The content view is swapped away and back before show is asserted. The expected list
        // still holds exactly one show, so attaching a second time must not report a second show.
        activity.setContentView(new FrameLayout(activity));
        activity.setContentView(container);
        assertEquals("[show]", events.toString());
        // The impression URL is built from the same SAAllianceAdParams statics the library fills.
        // Only w=64 and h=32 are fixed.
        assertEquals("/imp?adid=" + controller.adData.getAdid() + "&w=64&h=32&x=" + SAAllianceAdParams.__LEMON__AD__X__VALUE
                + "&y=" + SAAllianceAdParams.__LEMON__AD__Y__VALUE + "&start=" + SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE,
                awaitReceived("/imp?"));
        // The show also sends an event request that carries event=7, type=1 and action=0.
        assertTrue(awaitReceived("/event?").contains("&event=7&type=1&action=0&"));
    }

    @Test
    public void clickSendsTheClickTrackerWithItsMacrosThenOpensTheLandingPage() throws Exception {
        BannerAdController controller = load("1001");
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        controller.renderInto(container);
        // The static start timestamp is moved 3500 ms earlier before the click; the expected click
        // URL then ends in p=3.
        SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE -= 3500;
        container.getChildAt(0).performClick();

        assertEquals("/clk?adid=" + controller.adData.getAdid() + "&w=64&h=32&x=" + SAAllianceAdParams.__LEMON__AD__X__VALUE
                + "&y=" + SAAllianceAdParams.__LEMON__AD__Y__VALUE + "&t=" + SAAllianceAdParams.__LEMON__C_UP_TIME__VALUE
                + "&p=3", awaitReceived("/clk?"));
        // A web ad opens its landing page as an ACTION_VIEW intent for the server's /landing/ path
        // plus the position id.
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        assertEquals(server.url() + "/landing/1001", landing.getDataString());
    }

    /**
     * The container is never attached here. An apk ad starts no activity on click; it shows a
     * DownloadTipDialog that names the file.
     */
    private DownloadTipDialog clickApkAd() throws Exception {
        BannerAdController controller = load("1002");
        FrameLayout container = new FrameLayout(activity);
        controller.renderInto(container);
        container.getChildAt(0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        DownloadTipDialog dialog = (DownloadTipDialog) ShadowDialog.getLatestDialog();
        assertEquals("app1002.apk", ((TextView) dialog.findViewById(R.id.tv_download_file_name)).getText().toString());
        return dialog;
    }

    @Test
    public void apkLandingPageIsDownloadedOnOk() throws Exception {
        // OK queues exactly one DownloadManager request, for the server's /download/ URL of that
        // file.
        clickApkAd().mOkTv.performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        assertEquals(server.url() + "/download/app1002.apk", shadowOf(downloads.getRequest(0)).getUri().toString());
    }

    @Test
    public void apkLandingPageIsNotDownloadedOnCancel() throws Exception {
        DownloadTipDialog dialog = clickApkAd();
        dialog.mCancelTv.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void logoLabelFollowsTheRestype() throws Exception {
        BannerAdController controller = load("1002");
        FrameLayout container = new FrameLayout(activity);
        controller.renderInto(container);

        View adView = container.getChildAt(0);
        assertEquals("layout_nmssp_banner_600_90", adView.getTag());
        ImageView label = adView.findViewById(R.id.iv_nm_logo);
        assertEquals(R.drawable.nmadssp_logo_ad, shadowOf(label.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void positionWithoutAdEndsInTheServersMessageAndAMissingImageInALoadError() throws Exception {
        load("9999");
        // Code 1 carries the server's own no-ad text, which names the position and ad type.
        assertEquals("[1:no ad for position 9999 of type 1]", listener.errors.toString());
        // Clearing is required: load waits until errors is non-empty, so an old entry would end
        // the next wait at once.
        listener.errors.clear();
        load("1098");
        assertEquals("[1:素材加载失败]", listener.errors.toString());
        assertTrue(listener.loaded.isEmpty());
    }

    @Test
    public void ofTwoAdsTheFirstIsLoadedOnce() throws Exception {
        BannerAdController controller = load("1003");
        // settle gives the server time to deliver the second ad. The load callback and the price
        // must still come from the first ad only.
        settle();
        assertEquals(1, listener.loaded.size());
        assertEquals("1.50", controller.getPrice());
        assertEquals("1.50", controller.adData.getPrice());
    }

    @Test
    public void unknownTemplateIsAShowFailure() throws Exception {
        // An unknown template still loads. renderInto then reports code 2 "Show failure" and adds
        // no child.
        BannerAdController controller = load("1099");
        FrameLayout container = new FrameLayout(activity);
        controller.renderInto(container);

        assertEquals("[2:Show failure]", listener.errors.toString());
        assertEquals(0, container.getChildCount());
    }
}
