/*
 * Reward video load listener; it adds nothing to the shared load callbacks.
 */
package com.seldenix.ssp.ad.api.reward;

import com.seldenix.ssp.ad.api.SAAllianceAdLoadListener;

public interface SARewardVideoAdLoadListener extends SAAllianceAdLoadListener {
}
