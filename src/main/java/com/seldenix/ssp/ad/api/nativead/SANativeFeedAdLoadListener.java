/*
 * Native feed load listener; it adds nothing to the shared load callbacks.
 */
package com.seldenix.ssp.ad.api.nativead;

import com.seldenix.ssp.ad.api.SAAllianceAdLoadListener;

public interface SANativeFeedAdLoadListener extends SAAllianceAdLoadListener {
}
