/*
 * Collects the package names of installed apps that match a remotely supplied block list into the
 * static REMOTE_BLOCKED_APPS. Each list entry names a package and says whether to match it by
 * substring or exactly. Matching names are appended to the list, and any exception sets the list
 * to null.
 */
package com.app.ysvpn.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BanAppsUtils {

    /**
     * Each construction appends to this list without clearing it. It is null after a failed build,
     * so readers have to check for null.
     */
    public static List<String> REMOTE_BLOCKED_APPS = new ArrayList<>();

    public BanAppsUtils(Activity activity, JSONArray blocked_apps_list) {

        try {
            makeRemoteBlockedAppsList(activity, blocked_apps_list);
        } catch (Exception ignored){
            REMOTE_BLOCKED_APPS = null;
        }

    }

    private void makeRemoteBlockedAppsList(Activity activity, JSONArray blocked_apps_list) throws Exception {

        for (int i = 0; i < blocked_apps_list.length(); i++) {
            JSONObject item = blocked_apps_list.getJSONObject(i);
            List<PackageInfo> list_apps = activity.getPackageManager().getInstalledPackages(0);
            for (int y=0; y < list_apps.size(); y++){
                PackageInfo p = list_apps.get(y);
                // One fixed package name is never added, whatever the entries say.
                if (!"com.dordero.free.turbofast".equals(p.applicationInfo.packageName)) {
                    // Only the exact string "true" selects substring matching. With a package
                    // value of "vpn", every installed package whose name contains "vpn" is added.
                    if (item.getString("blocked_app_all_contain_with").equals("true")) {
                        if (p.applicationInfo.packageName.contains(item.getString("blocked_app_package")) ){
                            REMOTE_BLOCKED_APPS.add(p.applicationInfo.packageName);
                        }
                    } else {
                        if (p.applicationInfo.packageName.equals(item.getString("blocked_app_package")) ){
                            REMOTE_BLOCKED_APPS.add(p.applicationInfo.packageName);
                        }
                    }
                }
            }
        }

    }

}
