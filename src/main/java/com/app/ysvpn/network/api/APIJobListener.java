/*
 * Callback run when the app-data startup work has finished.
 */
package com.app.ysvpn.network.api;

public interface APIJobListener
{
    void OnJobDone();
}
