package com.app.ysvpn.interfaces;

/**
 * Called when the connection time has been raised.
 */
public interface SetTimerListener {
    /**
     * There are no arguments, so the implementer must read the new time itself.
     */
    void setTimer();
}
