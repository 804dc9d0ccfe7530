/*
 * Banner events for the app: shown, clicked and closed.
 */
package com.seldenix.ssp.ad.api.banner;

public interface SABannerAdInteractionListener {
    void onAdShow();

    void onAdClick();

    void onAdClose();
}
