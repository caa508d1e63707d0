/*
 * Shows a yes-or-no dialog as soon as it is constructed, asking whether to connect to a newly
 * selected server. Yes runs the given callback and then closes the dialog; No only closes it. The
 * native ad holder of the shared yes-or-no layout is hidden.
 */
package com.app.ysvpn.interfaces.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dordero.free.turbofast.R;

public class ChangeServerDialog {
    private AlertDialog alertDialog;
    public ChangeServerDialog(Activity activity, Runnable callback) {
        initChangeServerDialog(activity,  callback);
    }
    private void initChangeServerDialog(Activity activity, Runnable callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        @SuppressLint("InflateParams") View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_yes_or_no, null);
        TextView description = dialogView.findViewById(R.id.dyn_tv_description);
        Button yesButton = dialogView.findViewById(R.id.dyn_btn_yes);
        Button noButton = dialogView.findViewById(R.id.dyn_btn_no);
        FrameLayout nativeAds = dialogView.findViewById(R.id.dyn_native_ads_holder);
        nativeAds.setVisibility(View.GONE);
        description.setText("Select Server Has been Changed, Do you want to connect to new server?");
        noButton.setText("No");
        yesButton.setText("Yes, Connect");
        // alertDialog is assigned below before show, so it is set by the time either button can be
        // pressed.
        noButton.setOnClickListener(v -> alertDialog.dismiss());
        yesButton.setOnClickListener(v -> {
            // The callback runs first, while the dialog is still on screen, and the dialog closes
            // after it returns.
            callback.run();
            alertDialog.dismiss();
        });
        builder.setView(dialogView);
        // A back press or an outside touch also closes the dialog, without running the callback.
        builder.setCancelable(true);
        alertDialog = builder.create();
        alertDialog.show();
    }
}
