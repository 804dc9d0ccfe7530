/*
 * Drives InterstitialAdImpl against AdServerStub.INTERSTITIAL. load builds the ad for one position
 * id, checks that it became the session's adLoader, and waits for the first callback; onActivity
 * then shows it in a dialog. 2016 and 2017 give the landscape and portrait templates, 2003 two
 * ads, 2098 a failing image, 2099 an unknown template and 9999 no ad. NATIVE graphics mode makes
 * drawing produce real pixels, which the rounded-corner check reads.
 */
package com.seldenix.ssp.ad.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.AdTestSupport;
import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAd;
import com.seldenix.ssp.ad.core.AdSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;

import adserver.AdServerStub;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InterstitialAdImplTest extends AdTestSupport {

    private InterstitialAdImpl load(String posId) throws Exception {
        AdSession session = new AdSession();
        InterstitialAdImpl ad = new InterstitialAdImpl(AdServerStub.INTERSTITIAL, new WeakReference<>(activity),
                params(posId), listener, session);
        assertTrue(session.adLoader == ad);
        awaitLoadResult();
        return ad;
    }

    @Test
    public void interstitialShowsInARoundedDialogClicksThroughAndCloses() throws Exception {
        InterstitialAdImpl ad = load("2016");
        assertEquals("1.50", ad.getPrice());
        ((SAInterstitialAd) listener.loaded.get(0)).setInterstitialAdInteractionListener(events);

        ad.onActivity(activity);
        // The show callback is awaited because it arrives through the looper.
        await(() -> events.contains("show"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View adView = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("layout_nmssp_interstitial_landscape_1280_720", adView.getTag());

        // contentImage is measured, laid out and drawn at exactly 64x32, so pixel positions in the
        // bitmap are known.
        Bitmap drawn = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        ad.contentImage.measure(View.MeasureSpec.makeMeasureSpec(64, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(32, View.MeasureSpec.EXACTLY));
        ad.contentImage.layout(0, 0, 64, 32);
        ad.contentImage.draw(new Canvas(drawn));
        // The unsigned shift leaves only the alpha byte. A corner alpha of 0 means the corner was
        // clipped away, while the centre at (32,16) must be the fully opaque 0xFF1E88E5.
        assertEquals(0, drawn.getPixel(0, 0) >>> 24);
        assertEquals(0xFF1E88E5, drawn.getPixel(32, 16));

        // Back must not close the dialog; only the close button does.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        adView.performClick();
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        assertEquals(server.url() + "/landing/2016", landing.getDataString());

        adView.findViewById(R.id.iv_nm_interstitial_close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[show, click, dismiss]", events.toString());
        assertTrue(awaitReceived("/event?").contains("&event=7&type=1&action=0&"));
        // The prefix with event=8 skips past the earlier show event, which also starts with
        // /event?. Closing sends action=2, while skipping a splash sends action=1.
        assertTrue(awaitReceived("/event?appid=test-app&event=8").contains("&event=8&type=1&action=2&"));
    }

    @Test
    public void portraitTemplateGetsThePortraitLayout() throws Exception {
        InterstitialAdImpl ad = load("2017");
        ad.onActivity(activity);
        View adView = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("layout_nmssp_interstitial_portrait_720_1280", adView.getTag());
    }

    @Test
    public void ofTwoAdsTheFirstIsLoadedOnce() throws Exception {
        InterstitialAdImpl ad = load("2003");
        settle();
        assertEquals(1, listener.loaded.size());
        assertEquals("1.50", ad.getPrice());
        assertEquals("1.50", ad.adData.getPrice());
    }

    @Test
    public void noFillIsALoadError() throws Exception {
        load("9999");
        assertEquals("[1:no ad for position 9999 of type 2]", listener.errors.toString());
    }

    @Test
    public void missingImageIsALoadErrorAndNoAd() throws Exception {
        InterstitialAdImpl ad = load("2098");
        assertEquals("[1:素材加载失败]", listener.errors.toString());
        assertTrue(listener.loaded.isEmpty());
        // With no ad loaded, the price is an empty string.
        assertEquals("", ad.getPrice());
    }

    @Test
    public void unknownTemplateIsAShowFailure() throws Exception {
        InterstitialAdImpl ad = load("2099");
        ad.onActivity(activity);
        assertEquals("[2:Show failure]", listener.errors.toString());
        // A show failure leaves the dialog field null.
        assertNull(ad.dialog);
    }
}
