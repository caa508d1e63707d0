package com.app.ysvpn.fragments;

import android.util.Log;

/**
 * No screen: only keeps log lines in the app's log.
 */
public class LogFragment {

    public static void setLog(String title, String text) {
        Log.i(title, text);
    }
}
