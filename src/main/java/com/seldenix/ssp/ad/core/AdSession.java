package com.seldenix.ssp.ad.core;

import com.seldenix.ssp.ad.base.BaseAdLoader;

/**
 * Handed to a loader by the app; the loader registers itself here so the app can reach it.
 */
public class AdSession {
    /**
     * Null until a loader registers; a session holds only the last loader registered.
     */
    public BaseAdLoader<?> adLoader = null;
}
