package com.seldenix.ssp.ad.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * What an ad shows: its template id, image, video (null for an image ad) and landing page.
 */
public class Material implements Serializable {
    private final String tempid;
    private final String adm;
    private final String videourl;
    private final String landingurl;

    public Material(JSONObject json) {
        // These fields use optString, so a missing key reads as an empty string.
        tempid = json.optString("tempid");
        adm = json.optString("adm");
        // A missing or JSON-null videourl gives null rather than the text optString would give;
        // null marks an image ad.
        videourl = json.isNull("videourl") ? null : json.optString("videourl");
        landingurl = json.optString("landingurl");
    }

    public String getTempid() {
        return tempid;
    }

    public String getAdm() {
        return adm;
    }

    public String getVideourl() {
        return videourl;
    }

    public String getLandingurl() {
        return landingurl;
    }
}
