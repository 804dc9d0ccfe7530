package com.seldenix.ssp.ad.common;

/**
 * Which label an ad shows by its restype: 1 the text label (nmadssp_text_ad), 2 the logo label
 * (nmadssp_logo_ad); any other restype keeps the layout's own label.
 */
public final class AdStyleUtil {
    public static final int RESTYPE_TEXT_LABEL = 1;
    public static final int RESTYPE_LOGO_LABEL = 2;

    private AdStyleUtil() {
    }

    /**
     * Exact match only; the 0 that a missing restype reads as matches neither type.
     */
    public static boolean isTextLabelType(int restype) {
        return restype == RESTYPE_TEXT_LABEL;
    }

    public static boolean isLogoLabelType(int restype) {
        return restype == RESTYPE_LOGO_LABEL;
    }
}
