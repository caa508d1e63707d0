/*
 * Builds the list of usable free servers from AppConfigs.APP_DATA, picks the server to use, and
 * loads connection settings into static fields shared with the rest of the app. The constructor
 * works in order: it filters "free_servers" into AppConfigs.FREE_SERVERS_LIST, sets
 * SELECTED_SERVER by choosing one or from the saved server, then reads limits and retry settings.
 * APP_DATA must be loaded first, and ChangeSelectedServer draws from the list the constructor
 * built.
 */
package com.app.ysvpn.utils;

import com.app.lib.v2ray.V2rayController;
import com.app.lib.v2ray.utils.AppConfigsV2ray;

import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServersUtils {

    /**
     * This is the shared current server. It is saved under "selected_server" after each pick.
     */
    public static JSONObject SELECTED_SERVER;

    public static String NORMAL_CONNECTION_TIME_EN_DIALOG = "In order to increase the quality, the connection time is limited. Press the button below to increase the connection time.";
    public static String Boost_TITLE_EN = "Please Wait";
    public static String Boost_DESC_EN = "Enjoy watching the video until you reach the reward time! Exiting before then won't affect the remaining time.";
    public static int NORMAL_CONNECTION_TIME_LIMIT = 1860;
    public static int SUPER_CONNECTION_TIME_LIMIT = 7260;
    public static boolean AUTO_SELECT_SERVER_ON_TIMEOUT = true;
    /**
     * These stay zero until the constructor reads them from the panel settings.
     */
    public static int TRY_TO_CONNECT_STEPS;
    public static int TRY_TO_CONNECT_TIMEOUT;
    public static boolean IS_ADS_LOADED;


    // START CHOOSE SERVER PART   --------------------------------------------------------------------------------------------

    // builds AppConfigs.FREE_SERVERS_LIST from "free_servers" in App data and reads the server settings
    public ServersUtils(boolean chooseDefaultOption) throws Exception {
        String default_protocol_in_panel = AppConfigs.APP_DATA.getJSONObject("server_setting_details").getString("default_protocol").toLowerCase(Locale.ROOT).trim();

        // The panel's default protocol, lower-cased and trimmed, must contain "v2ray". Otherwise
        // construction throws before anything is set.
        if (default_protocol_in_panel.contains("v2ray")) {
            makeFreeServersList();  // keep only servers of the default protocol

            if (chooseDefaultOption) {
                chooseDefaultServer(AppConfigs.APP_DATA.getJSONObject("server_setting_details"), AppConfigs.FREE_SERVERS_LIST);
            } else {
                // Without choosing, the saved server is used as it is, which is an empty object if
                // none was saved.
                SELECTED_SERVER = PreferencesUtils.getSavedServer();
            }

            // All four reads share one try. If a key is missing, values already read stay and the
            // rest keep their defaults: a missing "super_connection_time_ms" keeps 7260 but leaves
            // the new normal limit in place.
            try {
                NORMAL_CONNECTION_TIME_LIMIT = AppConfigs.APP_DATA.getJSONObject("server_setting_details").getInt("normal_connection_time_ms");
                SUPER_CONNECTION_TIME_LIMIT = AppConfigs.APP_DATA.getJSONObject("server_setting_details").getInt("super_connection_time_ms");
                NORMAL_CONNECTION_TIME_EN_DIALOG = AppConfigs.APP_DATA.getJSONObject("server_setting_details").getString("normal_connection_time_en_dialog");
                Boost_TITLE_EN = AppConfigs.APP_DATA.getJSONObject("server_setting_details").getString("normal_connection_time_en_title");

            } catch (Exception ignored) { } // keep the default values

            // These reads sit outside the try. A missing key or non-numeric text throws out of the
            // constructor after SELECTED_SERVER has already been set.
            TRY_TO_CONNECT_STEPS = Integer.parseInt(AppConfigs.APP_DATA.getJSONObject("server_setting_details").getString("try_to_reconnect_server"));
            TRY_TO_CONNECT_TIMEOUT = Integer.parseInt(AppConfigs.APP_DATA.getJSONObject("server_setting_details").getString("try_to_connect_timeout"));
            AUTO_SELECT_SERVER_ON_TIMEOUT = AppConfigs.APP_DATA.getJSONObject("server_setting_details").getString("change_server_on_timeout_enabled").equals("true");

        } else {
            throw new Exception("Panel default protocol error.");
        }
    }



    private void makeFreeServersList() throws Exception {
        JSONArray servers = AppConfigs.APP_DATA.getJSONArray("free_servers");    // get server config in "free_servers" object from panel list
        AppConfigs.FREE_SERVERS_LIST = null;    // remove old list
        AppConfigs.FREE_SERVERS_LIST = new JSONArray();
        int servers_length = servers.length();

        for (int i = 0; i < servers_length; i++) {
            // Matching is by substring, so with "v2ray" a protocol of "v2ray-ws" is kept and
            // "openvpn" is dropped. An entry without vpn_server_protocol throws out of the
            // constructor.
            if (servers.getJSONObject(i).getString("vpn_server_protocol").contains(AppConfigs.DEFAULT_PROTOCOL_NAME)) {
                AppConfigs.FREE_SERVERS_LIST.put(servers.getJSONObject(i));
            }
        }
    }

    // picks the server to use: the saved one, or a random one
    private void chooseDefaultServer(JSONObject server_setting_details, JSONArray servers) throws Exception {
        SELECTED_SERVER = PreferencesUtils.getSavedServer(); // take the saved server to variable

        // While connected, the saved server is kept with no re-pick and no re-save.
        if (V2rayController.getConnectionState() == AppConfigsV2ray.V2RAY_STATES.V2RAY_CONNECTED) {
            return;
        } // keep the current server while the VPN is connected

        if (SELECTED_SERVER == null || SELECTED_SERVER.toString().equals("{}")) {  // no saved server
            SELECTED_SERVER = getRandomServer(server_setting_details, servers);
        } else { // saved server
            // A saved server without a vpn_server_protocol key throws here, out of the
            // constructor.
            if (SELECTED_SERVER.getString("vpn_server_protocol").contains(AppConfigs.DEFAULT_PROTOCOL_NAME)) {
                if (server_setting_details.getString("default_server_selection").equals("random")) {
                    SELECTED_SERVER = getRandomServer(server_setting_details, servers);
                }
            } else {
                SELECTED_SERVER = getRandomServer(server_setting_details, servers);
            }
        } // the saved server stays if it has the default protocol and selection is not random
        PreferencesUtils.saveServer(SELECTED_SERVER);
    }

    /**
     * Picks a random server, avoiding the current one when the range allows, and saves it. On any
     * failure, such as an empty list, SELECTED_SERVER keeps its old value.
     */
    public static void ChangeSelectedServer() {
        try {
            SELECTED_SERVER = getRandomServer(AppConfigs.APP_DATA.getJSONObject("server_setting_details"), AppConfigs.FREE_SERVERS_LIST);
            PreferencesUtils.saveServer(SELECTED_SERVER);
        } catch (Exception ignored) {

        }
    }

    // used by chooseDefaultServer and ChangeSelectedServer
    private static JSONObject getRandomServer(JSONObject server_setting_details, JSONArray servers) throws Exception {
        JSONObject newChosenServer = new JSONObject();

        try {
            // Both bounds are read as numeric strings. A non-numeric value throws into the catch,
            // which returns the first server.
            int min_random_server_id = Integer.parseInt(server_setting_details.getString("min_random_server_id"));
            int max_random_server_id = Integer.parseInt(server_setting_details.getString("max_random_server_id"));

            if (min_random_server_id < 0) {
                min_random_server_id = 0;
            }
            if (max_random_server_id < 0) {
                max_random_server_id = 1;
            }

            // After clamping, both bounds lie in 0..length. A negative max becomes 1 before this
            // cap is applied.
            if (min_random_server_id > servers.length()) {
                min_random_server_id = servers.length();
            }
            if (max_random_server_id > servers.length()) {
                max_random_server_id = servers.length();
            }

            // A single server is returned at once, whatever its protocol or the range.
            if (servers.length() == 1) {
                return servers.getJSONObject(0);
            } else {
                // min is inclusive and max is exclusive. With 5 servers, min "1" and max "9", max
                // is capped to 5 and the index falls in 1..4. If max is not above min, nextInt
                // throws and the catch returns index 0; with an empty list, that fallback itself
                // throws to the caller.
                int randomServerId = new Random().nextInt(max_random_server_id - min_random_server_id) + min_random_server_id;

                // A server of another protocol leads to a fresh random draw, not a step to a
                // neighbouring index.
                if (servers.getJSONObject(randomServerId).getString("vpn_server_protocol").contains(AppConfigs.DEFAULT_PROTOCOL_NAME)) {
                    // No server is selected yet when SELECTED_SERVER is empty. A range of one index
                    // keeps its server even when it is the selected one.
                    if (max_random_server_id - min_random_server_id > 1 && servers.getJSONObject(randomServerId).getString("vpn_server_id").equals(SELECTED_SERVER.optString("vpn_server_id"))) {
                        return getRandomServer(server_setting_details, servers);
                    } else {
                        newChosenServer = servers.getJSONObject(randomServerId);
                    }
                } else {
                    return getRandomServer(server_setting_details, servers);
                }
            }
        } catch (Exception ignore) {
            // default selected server
            newChosenServer = servers.getJSONObject(0);
        }

        return newChosenServer;
    }

    // END CHOOSE SERVER PART   --------------------------------------------------------------------------------------------

}
