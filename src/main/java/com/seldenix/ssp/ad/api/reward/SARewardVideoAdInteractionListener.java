/*
 * Reward video events for the app, from show and click to completion, error and reward.
 */
package com.seldenix.ssp.ad.api.reward;

public interface SARewardVideoAdInteractionListener {
    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onVideoComplete();

    void onVideoError();

    void onRewardVerify();
}
