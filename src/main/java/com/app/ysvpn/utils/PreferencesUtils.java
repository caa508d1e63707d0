/*
 * Wraps one private SharedPreferences file in static methods. setPreferenceContext must run before
 * any other method, because the preference and editor fields stay null until then. String values
 * pass through SecUtils.EncryptThis on write and DecryptThis on read, while int values are stored
 * unchanged.
 */
package com.app.ysvpn.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public final class PreferencesUtils {
    public static void setPreferenceContext(Context context) {
        MainPreference = context.getSharedPreferences(APP_DEFAULT_PREFS_NAME, Context.MODE_PRIVATE);
        MainPreferenceEditor = MainPreference.edit();
    }

    // START setStringSinglePref   -----------------------------------------------------------------------------
    public static void setStringSinglePref(String name, String value) {
        MainPreferenceEditor.putString(name, SecUtils.EncryptThis(value));
        MainPreferenceEditor.apply();
    }

    public static String getStringSinglePrefs(String name, String defaultValue) {
        // The default also goes through DecryptThis. Defaults that are not hex-encoded, such as
        // "0" or "{}", fail decoding and come back unchanged.
        return  SecUtils.DecryptThis(MainPreference.getString(name, defaultValue));
    }
    // END setStringSinglePref --------------------------------------------------------------



    // START setIntPref   --------------------------------------------------------------------
    public static void setIntPref(String name, int value) {
        MainPreferenceEditor.putInt(name, value);
        MainPreferenceEditor.apply();
    }

    public static int getIntPrefs(String name, int defaultValue) {
        return MainPreference.getInt(name, defaultValue);
    }
    // END setIntPref ----------------------------------------------------------------------

    public static void removeSinglePref(String name) {
        MainPreferenceEditor.remove(name).apply();
    }

    /**
     * This checks the raw key only, so it is true for int and string entries alike.
     */
    public static boolean isExistPref(String name) {
        return MainPreference.contains(name);
    }

    public static void saveServer(JSONObject server) { setStringSinglePref("selected_server", server.toString()); }

    public static JSONObject getSavedServer() {
        // An unreadable stored value gives an empty object instead of an exception.
        try { return new JSONObject(getStringSinglePrefs("selected_server", "{}")); }
        catch (Exception ignored) { return new JSONObject(); }
    }


    private static SharedPreferences MainPreference;
    private static SharedPreferences.Editor MainPreferenceEditor;
    private static final String APP_DEFAULT_PREFS_NAME = "YSAPP_PREF_V1";
}
