/*
 * Parses the server's whole answer into its list of ads and its message.
 */
package com.seldenix.ssp.ad.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad server's answer: its ads, or null with a message when it has none.
 */
public class SAAllianceEngineData {
    private final List<SAAllianceAdData> data;
    private final String message;

    public SAAllianceEngineData(JSONObject json) throws JSONException {
        message = json.optString("message");
        JSONArray array = json.optJSONArray("data");
        // Without a data array the list stays null rather than empty, so callers must tell the two
        // apart; one malformed ad throws and fails the whole answer.
        if (array == null) {
            data = null;
        } else {
            data = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                data.add(new SAAllianceAdData(array.getJSONObject(i)));
            }
        }
    }

    public List<SAAllianceAdData> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
