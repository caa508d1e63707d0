/*
 * Single-method callback that receives a String result once it is ready.
 */
package com.app.lib.v2ray.interfaces;

public interface ConnectedV2rayServerDelayListener {
    void onResultReady(String result);
}
