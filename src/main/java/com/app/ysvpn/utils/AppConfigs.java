/*
 * Keeps app-wide constants and mutable static state shared across the app, and sends analytics
 * events. APP_DATA and FREE_SERVERS_LIST start null and are filled by other code before readers
 * such as ServersUtils use them. USER_COUNTRY starts empty and is attached to every logged event,
 * so events logged before it is set carry an empty country.
 */
package com.app.ysvpn.utils;

import android.os.Bundle;

import com.app.ysvpn.MainApplication;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppConfigs {
    public static final String API_URL = "https://api.example/app/";    // API live url
    public static final String IP_INFO_API_URL = "http://ip-api.com/json";    // IP info url
    public static final String CSK = "should 16 char!!";
    public static final String APP_BUILD_ID = "FIRST_BUILD";

    public static JSONObject APP_DATA;   // App config static data
    public static JSONArray FREE_SERVERS_LIST;   // App VPN servers static data

    public static final Long SAVE_DATA_LIFE_TIME = 86400L;
    public static String USER_IP = "";
    public static String USER_COUNTRY = "";
    public static long APPLICATION_LOAD_TIME = 1000;

    /**
     * ServersUtils keeps only servers whose vpn_server_protocol contains this text, so changing it
     * changes which servers are offered.
     */
    public static String DEFAULT_PROTOCOL_NAME = "v2ray";


    // Logs -------------------------------------------------------------------
    public static void logConnectionEvent(String event_title, String event_details) {
        // Each logging method builds the same three-key bundle (name, data, user_country) and
        // differs only in the event name. MainApplication.mFirebaseAnalytics must already be set
        // when any of them is called.
        Bundle bundle = new Bundle();
        bundle.putString("name",event_title);
        bundle.putString("data", event_details);
        bundle.putString("user_country",USER_COUNTRY);
        MainApplication.mFirebaseAnalytics.logEvent("connection_events", bundle);
    }

    public static void logAdsEvent(String event_title, String event_details) {
        Bundle bundle = new Bundle();
        bundle.putString("name", event_title);
        bundle.putString("data", event_details);
        bundle.putString("user_country",USER_COUNTRY);
        MainApplication.mFirebaseAnalytics.logEvent("ads_event", bundle);
    }

    public static void logClickEvent(String event_title) {
        Bundle bundle = new Bundle();
        bundle.putString("name", event_title);
        bundle.putString("data","on item clicked");
        bundle.putString("user_country",USER_COUNTRY);
        MainApplication.mFirebaseAnalytics.logEvent("Click_Event", bundle);
    }
    // End logs ---------------------------------------------------------------

}
