package com.app.lib.v2ray.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.app.lib.v2ray.interfaces.V2rayServicesListener;
import com.app.lib.v2ray.utils.AppConfigsV2ray;
import com.app.lib.v2ray.utils.AppConfigsV2ray.V2RAY_STATES;

import java.util.Locale;

import v2ray.engine.CoreEngine;

public final class V2rayCoreManager {
    // Seconds a session may last; the tick stops the tunnel once it is reached.
    public static int CONNECTION_LIMITATION_TIME = 1860;

    private static V2rayCoreManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private V2rayServicesListener listener;
    private volatile CoreEngine engine;
    private volatile V2RAY_STATES state = V2RAY_STATES.V2RAY_DISCONNECTED;
    private int elapsedSeconds;
    private long lastUplink, lastDownlink;

    public static synchronized V2rayCoreManager getInstance() {
        if (instance == null) {
            instance = new V2rayCoreManager();
        }
        return instance;
    }

    public void setUpListener(V2rayServicesListener listener) {
        this.listener = listener;
    }

    public void startCore() {
        handler.removeCallbacks(tick);
        elapsedSeconds = 0;
        lastUplink = 0;
        lastDownlink = 0;
        state = V2RAY_STATES.V2RAY_CONNECTING;
        broadcast("0 B/s", "0 B/s");
        // The engine calls back to build the tunnel and to tear it down.
        engine = new CoreEngine(new CoreEngine.Callback() {
            @Override
            public void setup() {
                listener.startService();
            }

            @Override
            public void shutdown() {
                listener.stopService();
            }
        });
        try {
            engine.start(AppConfigsV2ray.V2RAY_CONFIG);
        } catch (Exception e) {
            Log.e("V2rayCoreManager", "core start failed: " + e);
            stopCore();
            return;
        }
        state = V2RAY_STATES.V2RAY_CONNECTED;
        tick();
    }

    public void stopCore() {
        if (engine == null && state == V2RAY_STATES.V2RAY_DISCONNECTED) {
            return; // nothing runs
        }
        handler.removeCallbacks(tick);
        CoreEngine running = engine;
        engine = null;
        if (running != null && running.isRunning()) {
            running.stop(); // its shutdown callback stops the service
        } else if (listener != null) {
            listener.stopService();
        }
        state = V2RAY_STATES.V2RAY_DISCONNECTED;
        broadcast("0 B/s", "0 B/s");
    }

    public V2RAY_STATES getConnectionState() {
        return state;
    }

    // Blocking: the engine times a connect to the server, -1 when it is not running or unreachable.
    public long getConnectedV2rayServerDelay() {
        CoreEngine running = engine;
        return running != null && running.isRunning() ? running.measureDelay() : -1;
    }

    // Once a second on the main looper: the limit check, then elapsed time and speeds.
    private void tick() {
        if (elapsedSeconds >= CONNECTION_LIMITATION_TIME) {
            stopCore();
            return;
        }
        long uplink = engine.uplinkBytes();
        long downlink = engine.downlinkBytes();
        broadcast(speed(uplink - lastUplink), speed(downlink - lastDownlink));
        lastUplink = uplink;
        lastDownlink = downlink;
        elapsedSeconds++;
        handler.postDelayed(tick, 1000);
    }

    private void broadcast(String uploadSpeed, String downloadSpeed) {
        // The application context: it outlives the service, which may be gone when stopping.
        Context context = AppConfigsV2ray.APPLICATION_CONTEXT;
        Intent intent = new Intent("YSAPP_CONNECTION_INFO").setPackage(context.getPackageName());
        intent.putExtra("STATE", state);
        intent.putExtra("HOURS", elapsedSeconds / 3600);
        intent.putExtra("MINUTES", elapsedSeconds % 3600 / 60);
        intent.putExtra("SECONDS", elapsedSeconds % 60);
        intent.putExtra("UPLOAD_SPEED", uploadSpeed);
        intent.putExtra("DOWNLOAD_SPEED", downloadSpeed);
        context.sendBroadcast(intent);
    }

    // Bytes moved in the last second as "N B/s", "N.N KB/s" or "N.N MB/s".
    private static String speed(long bytes) {
        if (bytes < 1024) {
            return bytes + " B/s";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB/s", bytes / 1024.0);
        }
        return String.format(Locale.US, "%.1f MB/s", bytes / (1024.0 * 1024.0));
    }
}
