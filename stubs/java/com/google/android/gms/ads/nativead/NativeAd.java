// Stand-in for Google Mobile Ads (not served by the registries here): a native ad with a minimal
// loader (the real SDK has AdLoader), load() as InterstitialAd's; headline "Ad", body the unit id.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class NativeAd {
    private final String adUnitId;

    private NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static abstract class LoadCallback {
        public void onAdLoaded(NativeAd nativeAd) {
        }

        public void onAdFailedToLoad(LoadAdError error) {
        }
    }

    public static void load(Context context, String adUnitId, AdRequest request, LoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                loadCallback.onAdFailedToLoad(new LoadAdError());
            } else {
                loadCallback.onAdLoaded(new NativeAd(adUnitId));
            }
        });
    }

    /**
     * Fixed text here, whereas the SDK gives the served ad's headline and body.
     */
    public String getHeadline() {
        return "Ad";
    }

    public String getBody() {
        return adUnitId;
    }
}
