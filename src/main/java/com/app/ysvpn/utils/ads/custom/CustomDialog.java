/*
 * Reads custom_dialog_details from AppConfigs.APP_DATA and builds an AlertDialog from the
 * dialog_custom layout with its title, description and button text, then shows it from within the
 * constructor. Its button opens button_url with an ACTION_VIEW intent and then dismisses the
 * dialog, while the cancel view only dismisses it. A null APP_DATA throws inside the try and is
 * swallowed like any JSON error.
 */
package com.app.ysvpn.utils.ads.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.app.ysvpn.utils.AppConfigs;
import com.dordero.free.turbofast.R;

import org.json.JSONObject;

/**
 * The app data's own dialog (custom_dialog_details), shown once at start when enabled. Any missing
 * field shows nothing.
 */
public class CustomDialog {
    /**
     * Assigned only after the click listeners are set; they read it when tapped, by which time
     * create has run.
     */
    private AlertDialog alertDialog;

    public CustomDialog(Activity activity) {
        try {
            JSONObject details = AppConfigs.APP_DATA.getJSONObject("custom_dialog_details");
            // Only the exact text "true" enables the dialog; values such as "True" or "1" leave it
            // off.
            if (!details.getString("enabled").equals("true")) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            @SuppressLint("InflateParams") View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_custom, null);
            TextView title = dialogView.findViewById(R.id.dc_title);
            TextView description = dialogView.findViewById(R.id.dc_description);
            TextView buttonTitle = dialogView.findViewById(R.id.dc_tv_click);
            title.setText(details.getString("title"));
            description.setText(details.getString("description"));
            buttonTitle.setText(details.getString("button_title"));
            // Read before any view is wired, so a missing button_url aborts before a dialog
            // exists.
            String buttonUrl = details.getString("button_url");

            dialogView.findViewById(R.id.dc_btn_click).setOnClickListener(v -> {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(buttonUrl));
                activity.startActivity(intent);
                alertDialog.dismiss();
            });
            dialogView.findViewById(R.id.dc_cancel).setOnClickListener(v -> alertDialog.dismiss());

            builder.setView(dialogView);
            alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception ignore) {
        }
    }
}
