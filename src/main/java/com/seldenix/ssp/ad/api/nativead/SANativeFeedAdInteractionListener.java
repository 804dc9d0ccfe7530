package com.seldenix.ssp.ad.api.nativead;

/**
 * Held by a native feed ad for the app; subclasses decide which events reach it.
 */
public interface SANativeFeedAdInteractionListener {
}
