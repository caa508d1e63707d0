/*
 * Runs once when the process starts. It stores the application context, a utils helper and the
 * analytics instance in static fields for other classes, gives the context to the preferences
 * helper, and initializes the V2ray controller with a notification icon and name.
 */
package com.app.ysvpn;

import android.app.Application;
import android.content.Context;

import com.app.lib.v2ray.V2rayController;
import com.app.ysvpn.utils.PreferencesUtils;
import com.app.ysvpn.utils.YSUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dordero.free.turbofast.R;

public class MainApplication extends Application {

    public static Context appContext;
    public static YSUtils VPNUtils;
    public static FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        VPNUtils = new YSUtils();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        PreferencesUtils.setPreferenceContext(this);

        V2rayController.init(this, R.drawable.ic_notification, "YS VPN");
    }
}
