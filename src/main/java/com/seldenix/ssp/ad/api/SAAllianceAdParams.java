/*
 * Static macro values shared by every ad, which BaseAdLoader.replaceMacros fills into tracker
 * URLs, plus the placement id of one request.
 */
package com.seldenix.ssp.ad.api;

/**
 * Per-request parameters, and the values of the __LEMON__X__ macros that the tracker URLs carry.
 */
public class SAAllianceAdParams {
    public static String __LEMON__WIDTH__VALUE = "";
    public static String __LEMON__HEIGHT__VALUE = "";
    public static String __LEMON__AD__X__VALUE = "";
    public static String __LEMON__AD__Y__VALUE = "";
    public static String __LEMON__C_UP_TIME__VALUE = "";
    public static String __LEMON__PROGRESS__VALUE = "";
    /**
     * Written into URLs as a decimal number; it is 0 until something sets it.
     */
    public static long __LEMON__Start_TIMESTAMP__VALUE = 0;
    public static int Screen_Width = 0;
    public static int Screen_Height = 0;

    private String posId = "";

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }
}
