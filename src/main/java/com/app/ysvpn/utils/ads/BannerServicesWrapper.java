package com.app.ysvpn.utils.ads;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the banners of the app data's banner_services_details for the home slider.
 */
public class BannerServicesWrapper {
    private static List<JSONObject> BANNERS;

    public BannerServicesWrapper(Activity activity, JSONObject banner_services_details) {
        // Cleared first, so a failed parse leaves null rather than the previous banners.
        BANNERS = null;
        try {
            JSONArray banners = banner_services_details.getJSONArray("banners");
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < banners.length(); i++) {
                list.add(banners.getJSONObject(i));
            }
            // The list is set only after every entry has parsed. One entry that is not an object
            // drops the whole list.
            BANNERS = list;
        } catch (Exception ignore) {
            // No banners list: getBanners stays null and the slider is hidden.
        }
    }

    public static List<JSONObject> getBanners() {
        return BANNERS;
    }
}
