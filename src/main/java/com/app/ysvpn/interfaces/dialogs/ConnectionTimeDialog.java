/*
 * Offers, in a non-cancelable bottom sheet, to extend the connection time limit by watching an ad.
 * Pressing the button requests an ad, closes the sheet and shows BoostTimeDialog as a waiting
 * spinner. When the ad load is reported, the spinner is dismissed; once the reward is granted, the
 * caller's SetTimerListener is told, V2rayCoreManager's limit is raised to the super limit and
 * IS_ADS_LOADED is set. adType 0 uses a rewarded interstitial and any other value uses a plain
 * interstitial. The other two controls only close the sheet and log a click event.
 */
package com.app.ysvpn.interfaces.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.app.lib.v2ray.core.V2rayCoreManager;
import com.app.ysvpn.interfaces.SetTimerListener;
import com.app.ysvpn.utils.AppConfigs;
import com.app.ysvpn.utils.ServersUtils;
import com.app.ysvpn.utils.ads.admob.AdmobInterstitialAds;
import com.app.ysvpn.utils.ads.admob.AdmobRewardedInterstitialAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dordero.free.turbofast.R;

import org.json.JSONException;

public class ConnectionTimeDialog {
    private BottomSheetDialog alertDialog;

    public ConnectionTimeDialog(Activity activity, int adType, SetTimerListener callback) {
        alertDialog = new BottomSheetDialog(activity,R.style.BottomSheetDialog);
        @SuppressLint("InflateParams") View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_connection_time, null);
        TextView description = dialogView.findViewById(R.id.dct_description);
        Button btnClick = dialogView.findViewById(R.id.dct_btn_click);
        try {
            // The hour count is SUPER_CONNECTION_TIME_LIMIT divided by 3600 with integer division,
            // so 7200 shows +2 and 5400 shows +1. If formatting throws, the button keeps its
            // layout text.
            btnClick.setText(String.format("Watch AD for +%d hours", (ServersUtils.SUPER_CONNECTION_TIME_LIMIT / 3600)));
        } catch (Exception ignore) {
        }
        TextView cancel = dialogView.findViewById(R.id.dct_tv_cancel);
        TextView title = dialogView.findViewById(R.id.dct_title);

        description.setText(ServersUtils.NORMAL_CONNECTION_TIME_EN_DIALOG);
        alertDialog.setContentView(dialogView);
        btnClick.setOnClickListener(view -> {
            BoostTimeDialog boostTimeDialog;
            try {
                // BoostTimeDialog reads the selected server's IP. Its JSONException is rethrown
                // unchecked from this click handler.
                boostTimeDialog = new BoostTimeDialog(activity);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            if (adType == 0) {
                new AdmobRewardedInterstitialAds(activity, "boost_speed_ads", false, new AdmobRewardedInterstitialAds.RewardedInterstitialAdListener() {
                    @Override
                    public void onRewardedInterstitialAdLoaded(boolean isLoaded, RewardedInterstitialAd admobRewardedInterstitialAd) {
                        // The spinner is closed whether or not the ad loaded, because this
                        // callback is the only place in this path that dismisses it.
                        boostTimeDialog.dismiss();
                        if (isLoaded) {
                            // The limit is raised only inside the reward callback, so an ad closed
                            // before the reward is earned grants nothing.
                            admobRewardedInterstitialAd.show(activity, rewardItem -> {
                                Toast.makeText(activity, "Connection time increased.", Toast.LENGTH_LONG).show();
                                callback.setTimer();
                                // DisconnectDialog sets this back to the normal limit when the
                                // user confirms a disconnect.
                                V2rayCoreManager.CONNECTION_LIMITATION_TIME = ServersUtils.SUPER_CONNECTION_TIME_LIMIT;
                                ServersUtils.IS_ADS_LOADED = true;
                                AppConfigs.logAdsEvent("REWARDED_TIME", "REWARDED_TIME_EARNED");
                            });
                        } else {
                            Toast.makeText(activity, "Sorry, Can`t increase connection time", Toast.LENGTH_LONG).show();
                            ServersUtils.IS_ADS_LOADED = false;
                            AppConfigs.logAdsEvent("REWARDED_TIME", "REWARDED_TIME_FAILED");
                        }

                    }

                    @Override
                    public void onRewardedInterstitialAdShowDone(boolean isDone) {

                    }
                });
            } else {
                // The plain interstitial has no reward callback, so the extension is granted in
                // onInterstitialAdShowDone instead of at load.
                new AdmobInterstitialAds(activity, activity, "full_add_time_reward", false, new AdmobInterstitialAds.InterstitialAdListener() {
                    @Override
                    public void onInterstitialAdLoaded(boolean isLoaded, InterstitialAd admobInterstitialAd) {
                        boostTimeDialog.dismiss();
                        if (isLoaded) {
                            admobInterstitialAd.show(activity);
                        } else {
                            Toast.makeText(activity, "Sorry, Can`t increase connection time", Toast.LENGTH_LONG).show();
                            ServersUtils.IS_ADS_LOADED = false;
                            AppConfigs.logAdsEvent("REWARDED_TIME_FULL", "REWARDED_TIME_FULL_FAILED");
                        }
                    }

                    @Override
                    public void onInterstitialAdShowDone() {
                        Toast.makeText(activity, "Connection time increased.", Toast.LENGTH_LONG).show();
                        callback.setTimer();
                        V2rayCoreManager.CONNECTION_LIMITATION_TIME = ServersUtils.SUPER_CONNECTION_TIME_LIMIT;
                        ServersUtils.IS_ADS_LOADED = true;
                        AppConfigs.logAdsEvent("REWARDED_TIME_FULL", "REWARDED_TIME_FULL_EARNED");
                    }
                });
            }
            // The ad request has already started here; the sheet then closes and the spinner opens
            // in the same click.
            if (alertDialog != null){
                if (alertDialog.isShowing()) alertDialog.dismiss();
            }
            boostTimeDialog.show();
            AppConfigs.logClickEvent("ADD_TIME_OK");
        });
        dialogView.findViewById(R.id.dct_cancel).setOnClickListener(v -> {
            if (alertDialog != null){
                if (alertDialog.isShowing()) alertDialog.dismiss();
            }
            AppConfigs.logClickEvent("ADD_TIME_CANCEL_BTN");
        });
        dialogView.findViewById(R.id.close_btn).setOnClickListener(v -> {
            if (alertDialog != null){
                if (alertDialog.isShowing()) alertDialog.dismiss();
            }
            AppConfigs.logClickEvent("ADD_TIME_CLOSE_IMG");
        });
        // The sheet is not cancelable, so back presses and outside touches do nothing and only the
        // three controls close it.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
}
