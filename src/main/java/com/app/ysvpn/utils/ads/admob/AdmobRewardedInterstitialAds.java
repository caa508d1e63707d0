/*
 * Loads a rewarded interstitial for a placement listed in AdsServicesWrapper and reports it once
 * through onRewardedInterstitialAdLoaded. That report is false with null when the placement has no
 * token or the load fails. Unlike the other loaders it takes no separate Context, so the Activity
 * is passed to the SDK's load call. A dismissal of the shown ad is reported as
 * onRewardedInterstitialAdShowDone(true).
 */
package com.app.ysvpn.utils.ads.admob;

import android.app.Activity;

import com.app.ysvpn.utils.ads.AdsServicesWrapper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import org.json.JSONObject;

/**
 * Loads the rewarded interstitial of one placement. The reward itself comes through the listener
 * the caller passes to show().
 */
public class AdmobRewardedInterstitialAds {

    public interface RewardedInterstitialAdListener {
        void onRewardedInterstitialAdLoaded(boolean isLoaded, RewardedInterstitialAd ad);

        void onRewardedInterstitialAdShowDone(boolean isDone);
    }

    public AdmobRewardedInterstitialAds(Activity activity, String placement, boolean unused, RewardedInterstitialAdListener listener) {
        JSONObject token = AdsServicesWrapper.getToken(placement, false);
        // A missing placement is reported synchronously from the constructor, and no load starts.
        if (token == null) {
            listener.onRewardedInterstitialAdLoaded(false, null);
            return;
        }
        RewardedInterstitialAd.load(activity, token.optString("ad_unit_id"), new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedInterstitialAd ad) {
                // Set before the listener gets the ad, so a dismissal is reported even if the ad
                // is shown at once. The callback passes true on every dismissal and does not look
                // at any reward.
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        listener.onRewardedInterstitialAdShowDone(true);
                    }
                });
                listener.onRewardedInterstitialAdLoaded(true, ad);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                listener.onRewardedInterstitialAdLoaded(false, null);
            }
        });
    }
}
