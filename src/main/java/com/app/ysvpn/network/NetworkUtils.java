/*
 * Helpers for network error dialogs and toasts, a connectivity check, and a lookup of the user's
 * public IP and country code. The lookup stores both values in static AppConfigs fields before it
 * tells the listener the outcome.
 */
package com.app.ysvpn.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.app.ysvpn.utils.AppConfigs;

public final class NetworkUtils
{
    public static void showNetworkError(Activity activity, String title, String message, String DefiningName, boolean cancelable, Runnable retryRunnable)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        // AlertDialog buttons close the dialog on click, so Retry dismisses it and then runs the
        // caller's retry; if retryRunnable is null, it does nothing more.
        builder.setPositiveButton("Retry", (dialog, which) -> {
            if(retryRunnable != null)
            {
                retryRunnable.run();
            }
        });
        builder.setNegativeButton( "Exit", (dialog, which) -> {
            dialog.dismiss();
            // In a non-cancelable dialog, Exit and Retry are the only ways out.
            activity.finish();
        });

        if(cancelable)
        {
            builder.setNeutralButton("Cancel", (dialog, whichButton) -> dialog.dismiss());
        }

        builder.create().show();
    }

    public static void showToastError(Activity activity, String message, String DefiningName)
    {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    public static boolean isNetworkConnected(Context c)
    {
        ConnectivityManager Conn = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = Conn.getActiveNetworkInfo();
        // A network that is still connecting counts as connected here.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    public static void setUserCountry(Activity activity, GETUserCountryListener listener)
    {
        HttpRequestWrapper.GETRequest(activity, "http://ip-api.com/json", response -> {
            if(response.isAPIResponseSuccess())
            {
                try
                {
                    // The IP is stored first, so if countryCode is missing the IP stays set while
                    // the country is cleared.
                    AppConfigs.USER_IP = response.getJSONResponse().getString("query");
                    AppConfigs.USER_COUNTRY = response.getJSONResponse().getString("countryCode");
                    listener.OnUserCountryResult(true);
                }
                catch (Exception e)
                {
                    AppConfigs.USER_COUNTRY = "";
                    listener.OnUserCountryResult(false);
                }
            }
            else
            {
                // A body that is not JSON reports failure and leaves the stored IP and country
                // unchanged.
                listener.OnUserCountryResult(false);
            }
        });
    }

    public interface GETUserCountryListener
    {
        void OnUserCountryResult(boolean isOk);
    }
}
