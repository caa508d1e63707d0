package com.app.ysvpn.utils;

// Gives the address of the app's API, where ApiMethods sends its requests.
public class YSUtils {
    /**
     * Every instance returns the same AppConfigs.API_URL; nothing is kept per instance.
     */
    public String getDom() {
        return AppConfigs.API_URL;
    }
}
