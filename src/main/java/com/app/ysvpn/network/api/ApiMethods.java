/*
 * Builds POST requests to the app's server domain from a device-info map that initialize captures
 * once. Both request methods use that same map object as their parameters and add an action key
 * and extra fields to it. Keys put by one call therefore stay in the map for later calls, and
 * action is overwritten each time. initialize must run before either request; otherwise the map is
 * null and put throws.
 */
package com.app.ysvpn.network.api;

import android.app.Activity;

import com.app.ysvpn.MainApplication;
import com.app.ysvpn.network.HTTPRequestListener;
import com.app.ysvpn.network.HttpRequestWrapper;
import com.app.ysvpn.utils.DeviceUtils;

import java.util.Map;

public final class ApiMethods
{
    private static Map<String, String> DeviceInfo;
    public static void initialize(Activity activity)
    {
        DeviceInfo = new DeviceUtils(activity).getDeviceInfo();
    }

    public static void getAppData(Activity activity, HTTPRequestListener listener)
    {
        Map<String, String> params = DeviceInfo;
        params.put("action", "app_data"); // add action
        HttpRequestWrapper.POSTRequest(activity, MainApplication.VPNUtils.getDom(), params, listener);
    }

    public static void setUserContact(Activity activity, boolean speed_issue, boolean connection_issue, boolean ads_issue, boolean servers_issue, boolean app_issue, String description, String email, HTTPRequestListener listener)
    {
        Map<String, String> params = DeviceInfo;
        params.put("action", "contact"); // add action

        params.put("speed_issue", DeviceUtils.getValueOfBoolean(speed_issue));
        params.put("connection_issue", DeviceUtils.getValueOfBoolean(connection_issue));
        params.put("ads_issue", DeviceUtils.getValueOfBoolean(ads_issue));
        params.put("servers_issue", DeviceUtils.getValueOfBoolean(servers_issue));
        params.put("application_issue", DeviceUtils.getValueOfBoolean(app_issue));

        params.put("description", description);
        params.put("email", email);

        HttpRequestWrapper.POSTRequest(activity, MainApplication.VPNUtils.getDom(), params, listener);
    }
}
