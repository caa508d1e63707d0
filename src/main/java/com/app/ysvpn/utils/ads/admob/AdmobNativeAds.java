/*
 * Loads a native ad for a placement whose token AdsServicesWrapper holds and reports the result
 * once through NativeAdsListener. Separately, it renders a loaded ad into a FrameLayout. The
 * caller keeps the NativeAd it gets from the listener and passes it to populateUnifiedNativeAdView
 * once a holder is ready.
 */
package com.app.ysvpn.utils.ads.admob;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.ysvpn.utils.ads.AdsServicesWrapper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.dordero.free.turbofast.R;

import org.json.JSONObject;

/**
 * Loads the native ad of one placement; populateUnifiedNativeAdView draws a loaded one into a
 * holder.
 */
public class AdmobNativeAds {

    public interface NativeAdsListener {
        void onNativeAdsLoaded(boolean isLoaded, NativeAd nativeAd);
    }

    public AdmobNativeAds(Context context, Activity activity, String placement, boolean unused, NativeAdsListener listener) {
        JSONObject token = AdsServicesWrapper.getToken(placement, false);
        // Without a token the listener is called synchronously with false and null, and nothing is
        // loaded.
        if (token == null) {
            listener.onNativeAdsLoaded(false, null);
            return;
        }
        NativeAd.load(context, token.optString("ad_unit_id"), new AdRequest.Builder().build(), new NativeAd.LoadCallback() {
            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                listener.onNativeAdsLoaded(true, nativeAd);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                listener.onNativeAdsLoaded(false, null);
            }
        });
    }

    public static void populateUnifiedNativeAdView(Activity activity, NativeAd nativeAd, FrameLayout holder) {
        // Passing holder with attachToRoot false gives the view the holder's layout params without
        // adding it yet; it is added only after removeAllViews below.
        NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.container_admob_native_ads, holder, false);
        TextView headline = adView.findViewById(R.id.ad_headline);
        TextView body = adView.findViewById(R.id.ad_body);
        headline.setText(nativeAd.getHeadline());
        body.setText(nativeAd.getBody());
        // The button and icon keep the layout's look; all four are registered so the SDK can
        // track them.
        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        // setNativeAd comes after all asset views are registered, so the SDK binds the ad to the
        // full set of views.
        adView.setNativeAd(nativeAd);

        // Clearing old children first means repeated calls replace the previous ad instead of
        // stacking views in the holder.
        holder.removeAllViews();
        holder.addView(adView);
        holder.setVisibility(View.VISIBLE);
    }
}
