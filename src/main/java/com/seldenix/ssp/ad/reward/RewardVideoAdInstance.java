/*
 * The ad object handed to the app. Its price is always the default constant, whatever the loader
 * stored.
 */
package com.seldenix.ssp.ad.reward;

import com.seldenix.ssp.ad.common.AdConstants;

public class RewardVideoAdInstance extends RewardVideoAdBase {

    @Override
    public String getPrice() {
        return AdConstants.DEFAULT_PRICE;
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
