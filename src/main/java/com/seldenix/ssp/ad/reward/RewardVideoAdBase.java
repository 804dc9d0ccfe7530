/*
 * Keeps the interaction listener that an app sets on a reward video ad. The getter lets loader
 * code fetch it and fire show, click, reward and video callbacks. The listener stays null until
 * set.
 */
package com.seldenix.ssp.ad.reward;

import com.seldenix.ssp.ad.api.reward.SARewardVideoAd;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAdInteractionListener;
import com.seldenix.ssp.ad.base.BaseAd;

public abstract class RewardVideoAdBase extends BaseAd implements SARewardVideoAd {

    public SARewardVideoAdInteractionListener listener = null;

    @Override
    public void setRewardVideoAdInteractionListener(SARewardVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public SARewardVideoAdInteractionListener getInteractionListener() {
        return listener;
    }
}
