/*
 * Looks up a placement's token in AdsServicesWrapper and, when one is present, loads an
 * interstitial with its ad_unit_id through the Mobile Ads SDK. The listener hears
 * onInterstitialAdLoaded once, with false and null when the token is missing or the load fails,
 * and with true and the ad otherwise. Showing the ad is left to the caller.
 */
package com.app.ysvpn.utils.ads.admob;

import android.app.Activity;
import android.content.Context;

import com.app.ysvpn.utils.ads.AdsServicesWrapper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.json.JSONObject;

/**
 * Loads the interstitial of one placement. The listener hears the load result, and ShowDone once
 * the shown ad is dismissed.
 */
public class AdmobInterstitialAds {

    public interface InterstitialAdListener {
        void onInterstitialAdLoaded(boolean isLoaded, InterstitialAd ad);

        void onInterstitialAdShowDone();
    }

    public AdmobInterstitialAds(Context context, Activity activity, String placement, boolean unused, InterstitialAdListener listener) {
        JSONObject token = AdsServicesWrapper.getToken(placement, false);
        // A missing placement reports failure synchronously, inside the constructor, and no
        // request is made.
        if (token == null) {
            listener.onInterstitialAdLoaded(false, null);
            return;
        }
        InterstitialAd.load(context, token.optString("ad_unit_id"), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // The dismissal callback is attached before the listener sees the ad, so a caller
                // that shows it at once still gets onInterstitialAdShowDone.
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        listener.onInterstitialAdShowDone();
                    }
                });
                listener.onInterstitialAdLoaded(true, ad);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                listener.onInterstitialAdLoaded(false, null);
            }
        });
    }
}
