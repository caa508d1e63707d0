/*
 * Drives application startup from server data. getAppData posts the device-info request; when the
 * reply is unusable but the cache is still fresh, it falls back to the cached response, and in
 * either case it hands the JSON to parse_app_data. That method fills AppConfigs, builds the ad,
 * update, ban and server helpers, caches the response, and reaches listener.OnJobDone only after
 * admob is initialized. Each failure ends in a non-cancelable dialog whose Retry calls getAppData
 * again. setConstructors must run first so that the request carries the device info.
 */
package com.app.ysvpn.network.api;

import android.app.Activity;
import android.content.Context;

import com.app.ysvpn.MainApplication;
import com.app.ysvpn.interfaces.dialogs.UpdateDialog;
import com.app.ysvpn.network.HttpRequestWrapper;
import com.app.ysvpn.network.NetworkUtils;
import com.app.ysvpn.utils.AppConfigs;
import com.app.ysvpn.utils.BanAppsUtils;
import com.app.ysvpn.utils.BanCountriesUtils;
import com.app.ysvpn.utils.PreferencesUtils;
import com.app.ysvpn.utils.ServersUtils;
import com.app.ysvpn.utils.ads.AdsServicesWrapper;
import com.app.ysvpn.utils.ads.BannerServicesWrapper;
import com.app.ysvpn.utils.ads.admob.AdmobWrapper;
import com.app.ysvpn.utils.ads.custom.CustomDialog;

import java.util.HashMap;

import org.json.JSONObject;

public final class ApiJobHandler
{
    public static void setConstructors(Activity activity)
    {
        ApiMethods.initialize(activity);
    }

    public static void setConnectionStatus(Activity activity, String type, String status, String vpn, String config, String country, boolean isPremium)
    {

    }

    public static void setEvent(Activity activity, String event_name, String event_message)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "event");
        params.put("event_name", event_name);
        params.put("event_message", event_message);
        // Fire-and-forget: the empty listener drops the server's reply.
        HttpRequestWrapper.POSTRequest(activity, MainApplication.VPNUtils.getDom(), params, response -> { });
    }

    public static void getAppData(Activity activity, Context context, APIJobListener listener)
    {
        // When offline, no request is made and the listener is not called; the dialog's Retry
        // repeats the whole check.
        if(!NetworkUtils.isNetworkConnected(activity))
        {
            NetworkUtils.showNetworkError(activity, "Network Error", "No internet connection , please check your connection and retry.", "NETWORK_ERROR", false,
                    () -> getAppData(activity, context, listener));
            return;
        }

        ApiMethods.getAppData(activity, response -> {
            // A body that is not JSON counts as a failed reply, whatever the HTTP code.
            if (!response.isAPIResponseSuccess())
            {
                if (isSaveDataOk())
                {
                    getAppDataFromSave(activity, context, listener);
                }
                else
                {
                    NetworkUtils.showNetworkError(activity, "Server Error", "Application can`t connect to server, please retry.", response.getHTTPResponse(), false,
                            () -> getAppData(activity, context, listener));
                    setEvent(activity, "Network_Exception", response.getHTTPResponse());
                }
            }
            else
            {
                try
                {
                    // parse_app_data throws on a missing key or an unknown status; either case is
                    // reported as an event and shown with a retry.
                    parse_app_data(activity, context, response.getJSONResponse(), listener);
                }
                catch (Exception e)
                {
                    setEvent(activity, "Network_Exception", e.toString());
                    NetworkUtils.showNetworkError(activity, "Invalid Server Response", "Application can`t validate server responses, retry later.", e.toString(), false,
                            () -> getAppData(activity, context, listener));
                }
            }
        });
    }

    public static void getAppDataFromSave(Activity activity, Context context, APIJobListener listener)
    {
        try
        {
            // When nothing is saved, the "{}" default parses but has no status key, so
            // parse_app_data throws and the error dialog is shown.
            JSONObject responseJSONObject = new JSONObject(PreferencesUtils.getStringSinglePrefs("app_data", "{}"));
            parse_app_data(activity, context, responseJSONObject, listener);
        }
        catch (Exception e)
        {
            NetworkUtils.showNetworkError(activity, "Invalid Server Response", "Application can`t validate server responses, retry later.", e.toString(), false,
                    () -> getAppData(activity, context, listener));
        }
    }

    private static boolean isSaveDataOk()
    {
        try
        {
            // Times are in seconds: saved at 1000 with now at 1500 gives an age of 500, which
            // counts as fresh only if SAVE_DATA_LIFE_TIME is above 500; an unparsable saved time
            // returns false.
            long last_save_data_time = Long.parseLong(PreferencesUtils.getStringSinglePrefs("app_data_save_time", "100000"));
            // if ((now - lastSave) > lifeTime => fail
            return ((System.currentTimeMillis() / 1000L) - last_save_data_time) < AppConfigs.SAVE_DATA_LIFE_TIME;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    private static void parse_app_data(Activity activity, Context context, JSONObject response, APIJobListener listener) throws Exception
    {
        if (response.getString("status").equals("success"))
        {
            AppConfigs.APP_DATA = response.getJSONObject("result");
            AppConfigs.APPLICATION_LOAD_TIME = AppConfigs.APP_DATA.getLong("app_load_timeout");

            new AdsServicesWrapper(activity, AppConfigs.APP_DATA.getJSONObject("ad_services_details"));
            new BannerServicesWrapper(activity, AppConfigs.APP_DATA.getJSONObject("banner_services_details"));
            new UpdateDialog(activity, AppConfigs.APP_DATA);
            new BanAppsUtils(activity, AppConfigs.APP_DATA.getJSONArray("blocked_apps_details"));

            // The disconnect-button intent action passes false to ServersUtils; any other action,
            // including none, passes true.
            if("FROM_DISCONNECT_BTN".equals(activity.getIntent().getAction()))
            {
                new ServersUtils(false);
            }
            else
            {
                new ServersUtils(true);
            }

            new CustomDialog(activity);

            // init admob in the end .
            new BanCountriesUtils(activity,AppConfigs.APP_DATA.getJSONObject("blocked_countries_details"), result -> {
                // The cache and its timestamp are written only when the ban check reports false,
                // and only then does admob start, whose completion calls OnJobDone; a true result
                // leaves the listener uncalled.
                if(!result)
                {
                    PreferencesUtils.setStringSinglePref("app_data", response.toString());
                    PreferencesUtils.setStringSinglePref("app_data_save_time", String.valueOf(System.currentTimeMillis() / 1000L));

                    AdmobWrapper.initAdmobWrapper(activity, context, listener::OnJobDone);
                }
            });
        }
        else if(response.getString("status").equals("device_blocked"))
        {
            // The blocked reply is cached as well, so while it is fresh, a failed server reply
            // replays it from the cache and shows the blocked dialog again.
            PreferencesUtils.setStringSinglePref("app_data", response.toString());
            PreferencesUtils.setStringSinglePref("app_data_save_time", String.valueOf(System.currentTimeMillis() / 1000L));

            // With a null retry, the dialog's Retry only closes it, and Exit finishes the
            // activity.
            NetworkUtils.showNetworkError(activity, "your device is blocked", "Your device has been permanently blocked due to suspicious activity. Contact support for more information.", response.getString("message"), false, null);
        }
        else
        {
            // Any other status becomes an exception carrying the server message, which the callers
            // turn into the invalid-response dialog.
            throw new Exception(response.getString("message"));
        }
    }
}
