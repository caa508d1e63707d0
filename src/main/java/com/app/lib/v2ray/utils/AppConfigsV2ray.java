package com.app.lib.v2ray.utils;

import android.content.Context;

import java.util.ArrayList;

public class AppConfigsV2ray {
    public enum V2RAY_STATES {
        V2RAY_CONNECTED,
        V2RAY_CONNECTING,
        V2RAY_DISCONNECTED
    }

    // Used when the Settings screen saved no custom DNS pair.
    public static final String DEFAULT_DNS_1 = "1.1.1.1";
    public static final String DEFAULT_DNS_2 = "8.8.8.8";

    // Set by V2rayController.init, read by the core manager and the notification.
    public static Context APPLICATION_CONTEXT;
    public static int NOTIFICATION_ICON;
    public static String APPLICATION_NAME;

    // Set by V2rayController.StartV2ray, read when the tunnel starts.
    public static String REMARK;
    public static String V2RAY_CONFIG;
    public static ArrayList<String> BLOCKED_APPS = new ArrayList<>();
}
