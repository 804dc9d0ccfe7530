/*
 * Fixed strings of the library: its version, ad source name, splash type and default price.
 */
package com.seldenix.ssp.ad.common;

public final class AdConstants {
    public static final String SDK_VERSION = "1.0.0";
    public static final String AD_SOURCE = "seldenix_ssp";
    public static final String SPLASH_TYPE = "splash";
    public static final String DEFAULT_PRICE = "0";

    private AdConstants() {
    }
}
