/*
 * Callback that receives the wrapped result of one HTTP request once it completes.
 */
package com.app.ysvpn.network;

public interface HTTPRequestListener
{
    void OnRequestDone(HttpResponseWrapper response);
}
