package com.app.lib.v2ray;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.app.lib.v2ray.core.V2rayCoreManager;
import com.app.lib.v2ray.interfaces.ConnectedV2rayServerDelayListener;
import com.app.lib.v2ray.services.V2rayVPNService;
import com.app.lib.v2ray.utils.AppConfigsV2ray;

import java.util.ArrayList;

public final class V2rayController {

    public static void init(Context context, int iconRes, String appName) {
        AppConfigsV2ray.APPLICATION_CONTEXT = context.getApplicationContext();
        AppConfigsV2ray.NOTIFICATION_ICON = iconRes;
        AppConfigsV2ray.APPLICATION_NAME = appName;
    }

    // Keeps the session values and starts the VPN service, whose onStartCommand starts the core.
    public static void StartV2ray(Context context, String remark, String config, ArrayList<String> blockedApps) {
        AppConfigsV2ray.REMARK = remark;
        AppConfigsV2ray.V2RAY_CONFIG = config;
        AppConfigsV2ray.BLOCKED_APPS = blockedApps;
        Intent intent = new Intent(context, V2rayVPNService.class);
        intent.putExtra(V2rayVPNService.COMMAND, V2rayVPNService.START);
        context.startService(intent);
    }

    public static void StopV2ray(Context context) {
        V2rayCoreManager.getInstance().stopCore();
    }

    public static AppConfigsV2ray.V2RAY_STATES getConnectionState() {
        return V2rayCoreManager.getInstance().getConnectionState();
    }

    // The measure blocks, so it runs on a worker thread; the result comes back on the main thread.
    public static void getConnectedV2rayServerDelay(Context context, ConnectedV2rayServerDelayListener listener) {
        new Thread(() -> {
            long delay = V2rayCoreManager.getInstance().getConnectedV2rayServerDelay();
            new Handler(Looper.getMainLooper()).post(() -> listener.onResultReady(String.valueOf(delay)));
        }).start();
    }
}
