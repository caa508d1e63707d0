/*
 * Callback contract for starting, stopping and exposing a Service, and protecting sockets.
 */
package com.app.lib.v2ray.interfaces;

import android.app.Service;

public interface V2rayServicesListener {
    void startService();

    void stopService();

    Service getService();

    boolean onProtect(int socket);
}
