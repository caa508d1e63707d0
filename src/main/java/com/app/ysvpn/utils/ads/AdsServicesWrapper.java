package com.app.ysvpn.utils.ads;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Keeps the app data's ad_services_details: one token object per ad placement.
 */
public class AdsServicesWrapper {
    private static JSONObject AD_SERVICES_DETAILS;

    /**
     * The details go into a static field, so each new wrapper replaces them for every caller. The
     * activity is not kept.
     */
    public AdsServicesWrapper(Activity activity, JSONObject ad_services_details) {
        AD_SERVICES_DETAILS = ad_services_details;
    }

    // The placement's token ({"ad_unit_id": ...}), or null when the placement is not listed.
    public static JSONObject getToken(String name, boolean unused) {
        // This is also null before any wrapper is built, or when the entry is not a JSON object.
        return AD_SERVICES_DETAILS == null ? null : AD_SERVICES_DETAILS.optJSONObject(name);
    }
}
