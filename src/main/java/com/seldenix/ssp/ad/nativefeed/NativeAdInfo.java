package com.seldenix.ssp.ad.nativefeed;

/**
 * The info an app hands to registerView; subclasses of NativeFeedAdImpl read it in bindAdInfo.
 */
public class NativeAdInfo {
}
