/*
 * Runs the app's single screen: it hosts every fragment in one container, asks for ad consent, and
 * starts the Mobile Ads SDK once consent allows it. `initVariables` then loads app data, either
 * saved or fetched. When that finishes, a splash interstitial is shown, more ads are preloaded
 * into `AdmobWrapper`, and the home fragment is added. The `fragmentManager` field is only set in
 * `initVariables`, so `changeFragment` and `backFragment` do nothing before it runs. Back presses
 * close the home drawer, pop the back stack, or open the exit dialog when the main fragment is on
 * top.
 */
package com.app.ysvpn;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.app.lib.v2ray.V2rayController;
import com.app.lib.v2ray.utils.AppConfigsV2ray;
import com.app.ysvpn.fragments.HomeFragment;
import com.app.ysvpn.fragments.LogFragment;
import com.app.ysvpn.interfaces.ChangeFragmentListener;
import com.app.ysvpn.interfaces.dialogs.ExitDialog;
import com.app.ysvpn.network.api.ApiJobHandler;
import com.app.ysvpn.utils.AppConfigs;
import com.app.ysvpn.utils.ads.admob.AdmobInterstitialAds;
import com.app.ysvpn.utils.ads.admob.AdmobNativeAds;
import com.app.ysvpn.utils.ads.admob.AdmobWrapper;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.dordero.free.turbofast.R;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivity extends AppCompatActivity implements ChangeFragmentListener {
    private FragmentManager fragmentManager;
    /**
     * Tag of the last fragment added with `pushBackStack` true. When that tag is the top
     * back-stack entry, back opens the exit dialog instead of popping.
     */
    private String MainFragmentName = "";
    private ConsentInformation consentInformation;
    /**
     * Both the consent-form callback and `onCreate` may ask to initialize ads, so this flag lets
     * only the first call through.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    @Override
    public void changeFragment(Fragment oldFragment, Fragment fragment, String TAG, boolean pushBackStack) {
        if (fragmentManager != null) {
            if (pushBackStack) {
                MainFragmentName = TAG;
            }

            if (oldFragment != null) {
                fragmentManager.beginTransaction()
                        .add(R.id.am_fragment_container, fragment, TAG)
                        .addToBackStack(TAG)
                        .hide(oldFragment)
                        .commit();
            } else {
                fragmentManager.beginTransaction()
                        .add(R.id.am_fragment_container, fragment, TAG)
                        .addToBackStack(TAG)
                        .commit();
            }

        }
    }

    @Override
    public void backFragment() {
        if (fragmentManager != null) {
            if (fragmentManager.getBackStackEntryCount() > 0) {
                if (Objects.equals(fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName(), MainFragmentName)) {
                    new ExitDialog(this);
                } else {
                    fragmentManager.popBackStackImmediate();
                }
            } else {
                new ExitDialog(this);
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Only when home is on top does an open left drawer take the back press; any other
            // case goes straight to `backFragment`.
            if (fragmentManager.getBackStackEntryCount() >= 1 && Objects.equals(fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName(), "HomeFragment")) {
                if (HomeFragment.drawer != null && HomeFragment.drawer.isDrawerOpen(Gravity.LEFT)) {
                    HomeFragment.drawer.closeDrawer(Gravity.LEFT);
                } else {
                    backFragment();
                }
            } else {
                backFragment();
            }
        } catch (Exception e) {
            // An exception here, such as `fragmentManager` still being null, falls back to
            // `backFragment`, which ignores a null manager.
            backFragment();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // On a successful update, the consent form is shown if required, and ads start once it is
        // dismissed and requests are allowed. An update failure is ignored.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, formError -> {
                            if (consentInformation.canRequestAds()) {
                                initializeMobileAdsSdk();
                            }
                        }
                ),
                formError -> {
                }
        );

        // Consent stored from an earlier run can already allow requests, so ads start without
        // waiting for the update; the atomic flag keeps this from doubling with the callback.
        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk();
        }

        // Runs right after the consent request is sent, without waiting for its result.
        initVariables();
    }// onCreate


    private void initializeMobileAdsSdk() {
        // `getAndSet` returns the previous value, so only the first caller sees false and goes on.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }
        MobileAds.initialize(this);
    }


    private void initVariables() {
        fragmentManager = getSupportFragmentManager();
        ApiJobHandler.setConstructors(this);
        LogFragment.setLog("APP_OPEN", "---------");

        // Saved data is reused when the activity was opened with the disconnect action or while
        // V2ray is connected. Otherwise data is fetched, and each path ends in `onApiJobFinished`.
        if ("FROM_DISCONNECT_BTN".equals(getIntent().getAction())) {
            ApiJobHandler.getAppDataFromSave(this, this, this::onApiJobFinished);
        } else if (V2rayController.getConnectionState() == AppConfigsV2ray.V2RAY_STATES.V2RAY_CONNECTED) {
            ApiJobHandler.getAppDataFromSave(this, this, this::onApiJobFinished);
        } else {
            ApiJobHandler.getAppData(this, this, this::onApiJobFinished);
        }

    }

    private void onApiJobFinished() {
        // Home is loaded only from this listener, either when the ad fails to load or after it has
        // been shown, so it never appears before the ad outcome.
        new AdmobInterstitialAds(this, this, "after_splash_ads", true, new AdmobInterstitialAds.InterstitialAdListener() {
            @Override
            public void onInterstitialAdLoaded(boolean isLoaded, InterstitialAd mInterstitialAd) {
                if (isLoaded) {
                    mInterstitialAd.show(MainActivity.this);
                } else {
                    loadHomeFragment();
                }
            }

            @Override
            public void onInterstitialAdShowDone() {
                loadHomeFragment();
            }
        });

        // The before-connect ad is preloaded only when not connected; otherwise any stored one is
        // cleared.
        if (HomeFragment.VPN_CONNECTION_STATE != HomeFragment.VPN_CONNECTED) {
            new AdmobInterstitialAds(this, this, "main_before_connect", false, new AdmobInterstitialAds.InterstitialAdListener() {
                @Override
                public void onInterstitialAdLoaded(boolean isLoaded, InterstitialAd mInterstitialAd) {
                    if (isLoaded) {
                        AdmobWrapper.interstitialAdBFC = mInterstitialAd;
                    } else {
                        AdmobWrapper.interstitialAdBFC = null;
                    }
                }

                @Override
                public void onInterstitialAdShowDone() {
                    AdmobWrapper.interstitialAdBFC = null;
                }
            });
        } else {
            AdmobWrapper.interstitialAdBFC = null;
        }

        // The previous native ad is cleared first, so the home screen only gets one from this new
        // load.
        AdmobWrapper.nativeAds = null;
        AdmobWrapper.admobNativeAds = new AdmobNativeAds(this, this, "home_native_ads", true, (isLoaded, nativeAds) -> {
            if(isLoaded) {
                AdmobWrapper.nativeAds = nativeAds;
            } else {
                AdmobWrapper.nativeAds = null;
            }
        });
    }


    private void loadHomeFragment() {
        // Home is shown after APPLICATION_LOAD_TIME; a failed transaction schedules another
        // attempt after the same delay until the activity is destroyed.
        new Handler().postDelayed(() -> {
            try {
                // A null old fragment and `pushBackStack` true make "HomeFragment" the main tag,
                // so back on home opens the exit dialog.
                changeFragment(null, new HomeFragment(), "HomeFragment", true);
            } catch (Exception ignored) {
                if (!isDestroyed()) loadHomeFragment();
            }
        }, AppConfigs.APPLICATION_LOAD_TIME);
    }
}
