/*
 * Shows a yes-or-no dialog at once, asking whether to exit. Yes closes the dialog and finishes the
 * given activity; No, a back press or an outside touch only closes the dialog. The native ad
 * holder of the shared layout is hidden.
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

public class ExitDialog {
    private AlertDialog alertDialog;

    public ExitDialog(Activity activity) {
        initExitDialog(activity);
    }

    private void initExitDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        @SuppressLint("InflateParams") View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_yes_or_no, null);
        TextView description = dialogView.findViewById(R.id.dyn_tv_description);
        Button yesButton = dialogView.findViewById(R.id.dyn_btn_yes);
        Button noButton = dialogView.findViewById(R.id.dyn_btn_no);
        FrameLayout nativeAds = dialogView.findViewById(R.id.dyn_native_ads_holder);
        nativeAds.setVisibility(View.GONE);

        description.setText("Are you want exit application?");
        noButton.setText("No, Cancel");
        yesButton.setText("Yes, Exit");
        noButton.setOnClickListener(v -> {
            if (alertDialog != null){
                if (alertDialog.isShowing()) alertDialog.dismiss();
            }
        });
        yesButton.setOnClickListener(v -> {
            // The dialog is dismissed before finish so its window is not left attached to a
            // finishing activity.
            if (alertDialog != null){
                if (alertDialog.isShowing()) alertDialog.dismiss();
            }
            // Only this activity is finished; any other activity in the task is left to the
            // system's normal back-stack handling.
            activity.finish();
        });
        builder.setView(dialogView);
        builder.setCancelable(true);
        alertDialog = builder.create();
        alertDialog.show();
    }
}
