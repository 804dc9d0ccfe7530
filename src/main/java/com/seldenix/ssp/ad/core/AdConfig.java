package com.seldenix.ssp.ad.core;

/**
 * Extra loader settings; no loader reads any yet, and every caller passes null.
 */
public class AdConfig {
}
