package com.seldenix.ssp.ad.base;

import com.seldenix.ssp.ad.api.BaseAllianceAd;

/**
 * Parent of every ad object; it holds nothing itself, so its destroy has nothing to release and
 * subclasses drop their own views.
 */
public abstract class BaseAd implements BaseAllianceAd {
    /**
     * Does nothing, so calling it twice has no effect here.
     */
    @Override
    public void destroy() {
    }
}
