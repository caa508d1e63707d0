package com.app.ysvpn.utils.ping;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.widget.TextView;

import java.net.InetAddress;

/**
 * Times a reach of the server address and writes "N ms" (or "-" on failure) into the row.
 */
public class PingRunnable implements Runnable {
    private final String address;
    private final TextView textView;
    private final Activity activity;
    /**
     * volatile, because cancel() writes it while the worker and the UI thread read it.
     */
    private volatile boolean cancelled = false;

    // addressType and context are kept for the caller's signature.
    public PingRunnable(String address, TextView textView, Class<? extends InetAddress> addressType, Activity activity, Context context) {
        this.address = address;
        this.textView = textView;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (cancelled) return;
        String result;
        try {
            long start = SystemClock.elapsedRealtime();
            // Waits at most 2000 ms. A host that does not answer shows "-", and so does a failed
            // name lookup, through the catch.
            boolean reached = InetAddress.getByName(address).isReachable(2000);
            // The time includes the name lookup: a 30 ms lookup plus a 45 ms reply shows "75 ms".
            result = reached ? (SystemClock.elapsedRealtime() - start) + " ms" : "-";
        } catch (Exception e) {
            result = "-";
        }
        String text = result;
        activity.runOnUiThread(() -> {
            // Checked again on the UI thread, so a cancel made after the ping ended still leaves
            // the row unchanged.
            if (!cancelled) textView.setText(text);
        });
    }

    public void cancel() {
        cancelled = true;
    }
}
