/*
 * Checks whether the user's country is on a remote block list and, on a match, shows a dialog the
 * user cannot dismiss. The constructor does the work and reports the outcome through
 * BlockedCountryQueryListener instead of returning it. It reports false when the feature is off,
 * when the country lookup does not finish, or when anything throws, and true only after a match.
 * If AppConfigs.USER_COUNTRY is empty, it first calls NetworkUtils.setUserCountry and continues in
 * that callback, so the result can arrive later.
 */
package com.app.ysvpn.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ysvpn.network.NetworkUtils;
import com.app.ysvpn.network.api.ApiJobHandler;
import com.dordero.free.turbofast.R;

import org.json.JSONObject;

public class BanCountriesUtils {

    public interface BlockedCountryQueryListener{
        void OnBlockedCountryQueryResult(boolean is_banned);
    }



    public BanCountriesUtils(Activity activity, JSONObject app_data, BlockedCountryQueryListener blockedCountryQueryListener) {

        try {
            // Only the exact string "true" turns the check on. Any other value reports false, and
            // a missing key throws into the catch, which also reports false.
            if (app_data.getString("blocked_countries_enabled").equals("true")) {
                // The country is looked up only when it is still unknown, and checked either way.
                if (AppConfigs.USER_COUNTRY.length() < 1) { // country not known yet, query it first
                    NetworkUtils.setUserCountry(activity, finished -> {
                        if (finished) {
                            checkUserCountry(activity, app_data, blockedCountryQueryListener);
                        } else {
                            blockedCountryQueryListener.OnBlockedCountryQueryResult(false);
                        }
                    });
                } else {
                    checkUserCountry(activity, app_data, blockedCountryQueryListener);
                }
            } else {
                blockedCountryQueryListener.OnBlockedCountryQueryResult(false);
            }
        } catch (Exception ignored){ blockedCountryQueryListener.OnBlockedCountryQueryResult(false); }

    }

    /**
     * Compares USER_COUNTRY with each list entry by exact, case-sensitive string equality and
     * stops at the first match.
     */
    private void checkUserCountry(Activity activity, JSONObject app_data, BlockedCountryQueryListener blockedCountryQueryListener) {

        try {
            boolean is_banned = false;

            for (int i = 0; i < app_data.getJSONArray("blocked_countries_list").length(); i++) {
                if (app_data.getJSONArray("blocked_countries_list").getString(i).equals(AppConfigs.USER_COUNTRY)) {
                    is_banned = true;
                    break;
                }
            }
            // The dialog is built before the listener is told. If building it throws, for example
            // on a missing title key, the catch reports false even though the country matched.
            if (is_banned) { showBlockedCountryDialog(activity, app_data); }
            blockedCountryQueryListener.OnBlockedCountryQueryResult(is_banned);
        } catch (Exception ignored){ blockedCountryQueryListener.OnBlockedCountryQueryResult(false); }

    }

    private void showBlockedCountryDialog(Activity activity, JSONObject app_data) throws Exception {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialog = activity.getLayoutInflater().inflate(R.layout.dialog_custom, null);
        builder.setView(dialog);

        TextView dc_title = dialog.findViewById(R.id.dc_title);
        TextView dc_description = dialog.findViewById(R.id.dc_description);
        LinearLayout dc_btn_click = dialog.findViewById(R.id.dc_btn_click);
        TextView dc_tv_click = dialog.findViewById(R.id.dc_tv_click);
        LinearLayout dc_cancel = dialog.findViewById(R.id.dc_cancel);

        // With the cancel row hidden and setCancelable(false) below, the user has no way to close
        // the dialog. The button opens a link but does not dismiss it.
        dc_cancel.setVisibility(View.GONE);

        dc_title.setText(app_data.getString("blocked_countries_title"));
        dc_description.setText(app_data.getString("blocked_countries_details"));
        dc_tv_click.setText(app_data.getString("blocked_countries_button_title"));

        dc_btn_click.setOnClickListener(view -> {
            try{
                // The event is logged before the link is opened. A missing URL key, or no app able
                // to handle the intent, lands in the catch and shows a toast.
                ApiJobHandler.setEvent(activity, "BLOCKED_COUNTRY_DIALOG_CLICK", "user clicked os country Blocked dialog button");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(app_data.getString("blocked_countries_button_event_url")));
                activity.startActivity(intent);
            } catch (Exception ignored){ Toast.makeText(activity, "Can`t Load!", Toast.LENGTH_SHORT).show(); }
        });


        builder.setCancelable(false);
        builder.create().show();

    }

}
