package com.seldenix.ssp.ad.api.expressfeed;

/**
 * Held by a native feed ad for the app; no event is delivered to it yet.
 */
public interface SAExpressFeedAdVideoListener {
}
