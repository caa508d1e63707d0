/*
 * Gathers device and app details into a string map, and offers static helpers for IPv4 checks,
 * hiding the soft keyboard and boolean-to-text conversion. The instance methods use the Activity
 * given to the constructor, and getDeviceInfo also stores the version name in the static
 * AppVersionName. The device id is created once and kept through PreferencesUtils, so
 * PreferencesUtils.setPreferenceContext must have run first.
 */
package com.app.ysvpn.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.app.ysvpn.MainApplication;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class DeviceUtils {

    public static String AppVersionName = "";

    private final Activity activity;

    public static boolean isValidIP(String ipAddress) {
        try {
            if (ipAddress == null || ipAddress.isEmpty()) return false;

            String[] parts = ipAddress.split("\\.");
            if (parts.length != 4) return false;

            for (String s : parts) {
                int i = Integer.parseInt(s);
                if ((i < 0) || (i > 255)) return false;
            }
            // split drops trailing empty strings, so "1.2.3.4." still yields four parts; this
            // check rejects that form.
            return !ipAddress.endsWith(".");
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View currentView = activity.getCurrentFocus();
        // When nothing has focus, a throwaway View stands in so that getWindowToken is not called
        // on null.
        if (currentView == null) currentView = new View(activity);
        inputMethodManager.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
    }

    public DeviceUtils(Activity activity) { this.activity = activity; }

    public Map<String, String> getDeviceInfo() {
        Map<String, String> deviceInfoMap = new HashMap<>();
        deviceInfoMap.put("device_id", getDeviceId());
        deviceInfoMap.put("device_name", getDeviceName());
        deviceInfoMap.put("display", getDeviceDisplay());
        deviceInfoMap.put("os", getDeviceOsVersion());
        deviceInfoMap.put("locale", getDeviceLocale());
        // These three entries come from string resources whose names are stored encoded and
        // decoded with SecUtils.DecryptThis. A failed lookup gives the text "null".
        deviceInfoMap.put("gdi", getRes(SecUtils.DecryptThis("5a324e745832526c5a6d4631624852545a57356b5a584a4a5a413d3d0a")));
        deviceInfoMap.put("gak", getRes(SecUtils.DecryptThis("5a3239765a32786c58324677615639725a586b3d0a")));
        deviceInfoMap.put("gai", getRes(SecUtils.DecryptThis("5a3239765a32786c58324677634639705a413d3d0a")));

        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            deviceInfoMap.put("version_name", info.versionName);
            deviceInfoMap.put("version_code", String.valueOf(info.versionCode));
        } catch (Exception e) {
            Log.e("ERR-0-1", e.toString());
            deviceInfoMap.put("version_name", "unknown");
            deviceInfoMap.put("version_code", "-1");
        }
        // This is set on every call, including to "unknown" when the package lookup failed.
        AppVersionName = deviceInfoMap.get("version_name");

        deviceInfoMap.put("package", activity.getPackageName());
        deviceInfoMap.put("build_id", AppConfigs.APP_BUILD_ID);
        return deviceInfoMap;
    }

    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The maker is not repeated when the model already starts with it. Maker "samsung" with
        // model "Samsung X1" gives "SAMSUNG X1(14)", while "Google" with "Pixel 7" gives "GOOGLE
        // Pixel 7(14)".
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model.toUpperCase() + "(" + Build.VERSION.RELEASE + ")";
        } else {
            return manufacturer.toUpperCase() + " " + model + "(" + Build.VERSION.RELEASE +")";
        }
    }

    public String getDeviceId() {
        String UUIDKey = "UUID";

        // The id is made only once. It is the UUID's 32 hex digits with the dashes removed,
        // upper-cased, followed by the current time in milliseconds. setStringSinglePref stores it
        // encoded, and later calls read it back decoded.
        if (!PreferencesUtils.isExistPref(UUIDKey)) {
            String id = UUID.randomUUID().toString().replaceAll("-", "").toUpperCase()+ System.currentTimeMillis();
            PreferencesUtils.setStringSinglePref(UUIDKey, id);
            return id;
        } else {
            return PreferencesUtils.getStringSinglePrefs(UUIDKey, "0");
        }
    }

    public String getDeviceOsVersion() {
        return  "Android_"+Build.VERSION.RELEASE +" (" + Build.VERSION.SDK_INT + ")";
    }

    public String getDeviceLocale() {
        return Locale.getDefault().getLanguage();
    }

    public String getDeviceDisplay() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        return Build.DISPLAY +" (" + displayWidth + "x" + displayHeight +")";
    }

    private String getRes(String keyStr){
        String resourceText = "null";
        try{
            String packageName = MainApplication.appContext.getPackageName();
            @SuppressLint("DiscouragedApi")
            int id = MainApplication.appContext.getResources().getIdentifier(keyStr, "string", packageName);
            // getIdentifier yields 0 for an unknown name, and getString(0) then throws, which
            // leaves the "null" text in place.
            resourceText = MainApplication.appContext.getString(id);
        } catch (Exception ignored) { }
        return resourceText;
    }

    public static String getValueOfBoolean(boolean isEnabled) {
        String value = "false";
        if (isEnabled) {
            value = "true";
        }
        return value;
    }

}
