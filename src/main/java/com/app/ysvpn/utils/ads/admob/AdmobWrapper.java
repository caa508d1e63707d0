package com.app.ysvpn.utils.ads.admob;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;

public class AdmobWrapper {
    // The preloaded before-connect interstitial, null when none is loaded.
    public static InterstitialAd interstitialAdBFC;
    // The home native ad and the loader that fetched it, shown by Home and DisconnectDialog.
    public static NativeAd nativeAds;
    public static AdmobNativeAds admobNativeAds;

    public static void initAdmobWrapper(Activity activity, Context context, Runnable onDone) {
        MobileAds.initialize(context);
        // onDone runs right after initialize is called, not when the SDK reports it is ready.
        onDone.run();
    }
}
