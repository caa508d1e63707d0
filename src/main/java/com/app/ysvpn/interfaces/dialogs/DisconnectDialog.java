/*
 * Shows a yes-or-no dialog at once to confirm disconnection, with a native ad when AdmobWrapper
 * holds both a loader and a loaded ad. Yes resets the connection time limit to the normal value,
 * runs the caller's callback and closes the dialog. No, a back press or an outside touch only
 * closes it.
 */
package com.app.ysvpn.interfaces.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.lib.v2ray.core.V2rayCoreManager;
import com.app.ysvpn.utils.ServersUtils;
import com.app.ysvpn.utils.ads.admob.AdmobNativeAds;
import com.app.ysvpn.utils.ads.admob.AdmobWrapper;
import com.dordero.free.turbofast.R;

public class DisconnectDialog {
    private AlertDialog alertDialog;
    private FrameLayout nativeAdView = null;

    public DisconnectDialog(Activity activity, Runnable callback) {
        initDisconnectDialog(activity, callback);
    }

    private void initDisconnectDialog(Activity activity, Runnable callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        @SuppressLint("InflateParams") View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_yes_or_no, null);
        TextView description = dialogView.findViewById(R.id.dyn_tv_description);
        Button yesButton = dialogView.findViewById(R.id.dyn_btn_yes);
        Button noButton = dialogView.findViewById(R.id.dyn_btn_no);
        nativeAdView = dialogView.findViewById(R.id.dyn_native_ads_holder);
        // The ad is populated only when both the native ads loader and a loaded ad exist.
        // Otherwise the holder is emptied and set to GONE, so it takes no space in the dialog.
        if (AdmobWrapper.admobNativeAds != null && AdmobWrapper.nativeAds != null) {
            AdmobNativeAds.populateUnifiedNativeAdView(activity, AdmobWrapper.nativeAds, nativeAdView);
        } else {
            nativeAdView.removeAllViews();
            nativeAdView.setVisibility(View.GONE);
        }

        description.setText("Are you sure to disconnect?");
        noButton.setText("No, Cancel");
        yesButton.setText("Yes, disconnect");
        noButton.setOnClickListener(v -> {
            if (alertDialog != null){
                if (alertDialog.isShowing()) alertDialog.dismiss();
            }
        });
        yesButton.setOnClickListener(v -> {
            // The limit is reset before the callback so that a boost earned through
            // ConnectionTimeDialog does not carry over to the next connection.
            V2rayCoreManager.CONNECTION_LIMITATION_TIME = ServersUtils.NORMAL_CONNECTION_TIME_LIMIT;
            callback.run();
            if (alertDialog != null){
                if (alertDialog.isShowing()) alertDialog.dismiss();
            }
        });
        builder.setView(dialogView);
        builder.setCancelable(true);
        alertDialog = builder.create();
        alertDialog.show();
    }
}
