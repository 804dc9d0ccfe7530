/*
 * Parses one ad object. Only material is required, and any other missing field takes the org.json
 * default: an empty string, 0 or an empty tracker list.
 */
package com.seldenix.ssp.ad.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One ad of the server's answer, with the tracker URLs that its show and click are sent to.
 */
public class SAAllianceAdData implements Serializable {
    private final String adid;
    private final int restype;
    private final String price;
    private final Material material;
    private final ArrayList<String> imptrackers;
    private final ArrayList<String> clicktrackers;

    public SAAllianceAdData(JSONObject json) throws JSONException {
        adid = json.optString("adid");
        restype = json.optInt("restype");
        price = json.optString("price");
        // getJSONObject throws JSONException when material is missing or is not an object, which
        // fails the whole ad.
        material = new Material(json.getJSONObject("material"));
        imptrackers = strings(json.optJSONArray("imptrackers"));
        clicktrackers = strings(json.optJSONArray("clicktrackers"));
    }

    private static ArrayList<String> strings(JSONArray array) {
        ArrayList<String> list = new ArrayList<>();
        // A null array, whether the field is absent or not an array, yields an empty list, so
        // callers iterate without checks; non-string items become their string form through
        // optString.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public String getAdid() {
        return adid;
    }

    public int getRestype() {
        return restype;
    }

    public String getPrice() {
        return price;
    }

    public Material getMaterial() {
        return material;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<String> getImptrackers() {
        return imptrackers;
    }

    public List<String> getClicktrackers() {
        return clicktrackers;
    }
}
