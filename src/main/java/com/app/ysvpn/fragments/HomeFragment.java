/*
 * Runs the main VPN screen: it wires the connect buttons, the server card, the side drawer, the
 * banner slider and the ad slots, and mirrors the V2Ray core's state in the UI. A tap on connect
 * goes through prepareConnection, which checks the network and VPN consent, and then
 * startConnection, which decodes the selected server config and starts the core with a list of
 * excluded apps. The core reports back through the "YSAPP_CONNECTION_INFO" broadcast. On a
 * CONNECTED report the fragment tests the link once, may switch servers, then shows the
 * after-connect interstitial before the screen is marked connected. setFragmentState is the only
 * writer of the static VPN_CONNECTION_STATE, and LAST_VPN_CONNECTION_STATE lets it run
 * per-transition work just once.
 */
package com.app.ysvpn.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.app.lib.v2ray.V2rayController;
import com.app.lib.v2ray.core.V2rayCoreManager;
import com.app.ysvpn.MainApplication;
import com.app.ysvpn.interfaces.ChangeFragmentListener;
import com.app.ysvpn.interfaces.dialogs.ConnectionTimeDialog;
import com.app.ysvpn.interfaces.dialogs.DisconnectDialog;
import com.app.ysvpn.interfaces.dialogs.GoogleReviewDialog;
import com.app.ysvpn.interfaces.dialogs.ProcessDialog;
import com.app.ysvpn.interfaces.dialogs.UpdateDialog;
import com.app.ysvpn.network.HttpRequestWrapper;
import com.app.ysvpn.network.NetworkUtils;
import com.app.ysvpn.utils.AppConfigs;
import com.app.ysvpn.utils.BanAppsUtils;
import com.app.ysvpn.utils.SecUtils;
import com.app.ysvpn.utils.ServersUtils;
import com.app.ysvpn.utils.ads.AdsServicesWrapper;
import com.app.ysvpn.utils.ads.BannerServicesWrapper;
import com.app.ysvpn.utils.ads.admob.AdmobInterstitialAds;
import com.app.ysvpn.utils.ads.admob.AdmobNativeAds;
import com.app.ysvpn.utils.ads.admob.AdmobWrapper;
import com.app.ysvpn.utils.ads.custom.CustomBanner;
import com.denzcoskun.imageslider.ImageSlider;
import com.denzcoskun.imageslider.constants.ScaleTypes;
import com.denzcoskun.imageslider.interfaces.ItemClickListener;
import com.denzcoskun.imageslider.models.SlideModel;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.dordero.free.turbofast.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All UI updates go through setFragmentState, which posts to the UI thread, so the broadcast
 * receiver and the background test thread can both call it.
 */
public class HomeFragment extends Fragment {

    private View HomeFragmentView;
    private ChangeFragmentListener changeFragmentListener;
    private ImageView ConnectButton, status_img;
    public static DrawerLayout drawer;
    private ImageSlider imageSlider;
    private CardView slideCard;
    private JSONObject rewardedInterstitialAdsToken, timeInterstitialAdsToken;
    private View timer_layout, support_back, location_layout;
    private TextView tvServerName, locationName, tvServerIP, tvConnectionToggle;
    TextView tv_connect_time, download_txt, upload_txt;
    private ImageView ivServerFlag, main_map;
    private ProcessDialog processDialog;
    private LottieAnimationView ivConnectionAnim, ivConnectionAnim2;
    private RotateAnimation rotateAnimation;
    private BroadcastReceiver mainBroadcastReceiver;
    public static final String FRAGMENT_NAME = "HomeFragment";
    /**
     * The three states form a closed set used by every switch and click handler in this class; any
     * new state needs a case in setFragmentState.
     */
    public static final int VPN_DISCONNECTED = 100, VPN_CONNECTED = 101, VPN_CONNECTING = 102;
    /**
     * Static, so it is shared by every instance. It is written synchronously by setFragmentState
     * before the UI redraw is posted, so click handlers see a new state at once.
     */
    public static int VPN_CONNECTION_STATE = VPN_DISCONNECTED;
    /**
     * Holds the state the UI last performed its one-time transition work for. Comparing it with
     * the requested state keeps dialogs, event logs and ad flags from repeating when the same
     * state is reported many times.
     */
    public static int LAST_VPN_CONNECTION_STATE = VPN_DISCONNECTED;
    /**
     * Set when the user cancels during connecting. The receiver and the delay-test callback read
     * it so that a late CONNECTED report stops the core instead of testing or redrawing.
     */
    private boolean isStopConnectionRequested = false;

    /**
     * registerForActivityResult has to run while the fragment is being created, before it is
     * started, which is why this is a field initializer and not part of a click handler. The
     * callback handles the result of the system VPN consent screen.
     */
    ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Granting consent does not start the connection here. The state goes back to
                // disconnected and the user has to tap connect again, which reaches
                // startConnection because VpnService.prepare then returns null.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Toast.makeText(requireContext(), "Permission granted please click again on connection button", Toast.LENGTH_SHORT).show();
                    setFragmentState(VPN_DISCONNECTED, "Tap To Connect");
                } else {
                    Toast.makeText(requireContext(), "Permission not granted.", Toast.LENGTH_LONG).show();
                    setFragmentState(VPN_DISCONNECTED, "Permission Error");
                }
            }
    );

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The whole layout, drawer included, lives in this one view, and initVariables looks every
        // widget up from it.
        HomeFragmentView = inflater.inflate(R.layout.fragment_home, container, false);
        initVariables();

        return HomeFragmentView;
    }

    /**
     * Order matters here. The ad tokens and every view must be bound before the state switch below
     * calls setFragmentState, and the receiver is registered last, once the views it updates
     * exist.
     */
    private void initVariables() {
        changeFragmentListener = (ChangeFragmentListener) requireActivity();
        drawer = HomeFragmentView.findViewById(R.id.drawer_layout);
        main_map = HomeFragmentView.findViewById(R.id.main_map);
        // A null token means that ad placement is not configured. The CONNECTED branch of
        // setFragmentState uses these tokens to pick the ConnectionTimeDialog mode or skip it.
        rewardedInterstitialAdsToken = AdsServicesWrapper.getToken("boost_speed_ads", false);
        timeInterstitialAdsToken = AdsServicesWrapper.getToken("full_add_time_reward", false);
        HomeFragmentView.findViewById(R.id.fh_ib_share).setOnClickListener(v -> {
            try {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Download Best Free VPN :  " + getResources().getString(R.string.app_name) + " : " + UpdateDialog.UPDATE_LINK);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                AppConfigs.logClickEvent("SHARE_HOME");
            } catch (Exception e) {
                NetworkUtils.showToastError(requireActivity(), "Can`t load at this moments.", e.toString());
            }
        });
        // Passing null as the toolbar means no hamburger icon is drawn. The drawer is opened by
        // the fh_ib_drawer button set up in initLeftNavigationMenuViews.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(requireActivity(), drawer, null, R.string.left_navigation_drawer_open, R.string.left_navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        initLeftNavigationMenuViews();
        ivConnectionAnim = HomeFragmentView.findViewById(R.id.fh_iv_connection_anim);
        ivConnectionAnim2 = HomeFragmentView.findViewById(R.id.fh_iv_connection_anim2);
        support_back = HomeFragmentView.findViewById(R.id.support_back);
        ConnectButton = HomeFragmentView.findViewById(R.id.fh_iv_connect);
        tvConnectionToggle = HomeFragmentView.findViewById(R.id.fh_tv_connection_toggle);
        status_img = HomeFragmentView.findViewById(R.id.status_img);
        tvServerName = HomeFragmentView.findViewById(R.id.fh_tv_server_name);
        locationName = HomeFragmentView.findViewById(R.id.location_name);
        tvServerIP = HomeFragmentView.findViewById(R.id.fh_tv_server_ip);
        ivServerFlag = HomeFragmentView.findViewById(R.id.fh_iv_server_flag);
        imageSlider = HomeFragmentView.findViewById(R.id.image_slider);
        slideCard = HomeFragmentView.findViewById(R.id.slideCard);
        setSlider();
        timer_layout = HomeFragmentView.findViewById(R.id.timer_layout);
        tv_connect_time = HomeFragmentView.findViewById(R.id.tv_connect_time);
        download_txt = HomeFragmentView.findViewById(R.id.download_txt);
        upload_txt = HomeFragmentView.findViewById(R.id.upload_txt);
        // A full-turn spin about the view's centre, 2 s per cycle, linear and endless.
        // setFragmentState cancels it on DISCONNECTED and CONNECTED, guarded by a null check.
        rotateAnimation = new RotateAnimation(0f, 358f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());

        // Syncs the screen with the core when the view is (re)created. If the core is already
        // connected, both flags are pre-set and LAST is set to CONNECTED, so the delay test, the
        // after-connect ad, the time dialog and the connect event are not repeated.
        switch (V2rayController.getConnectionState().toString()) {
            case "V2RAY_CONNECTED":
                isAfterConnectAdsLoaded = true;
                isConnectionTestFinished = true;
                LAST_VPN_CONNECTION_STATE = VPN_CONNECTED;
                setFragmentState(VPN_CONNECTED, "Connection Secure");
                break;
            case "V2RAY_CONNECTING":
                setFragmentState(VPN_CONNECTING, "Connecting...");
                break;
            case "V2RAY_DISCONNECTED":
                setFragmentState(VPN_DISCONNECTED, "Not Connected");
                break;
        }

        // This handler and the one for connect_layout2 behave the same way. Connected leads to the
        // before-disconnect ad and then a confirm dialog. Connecting asks to cancel. Disconnected
        // starts the connect path.
        HomeFragmentView.findViewById(R.id.connect_layout).setOnClickListener(v -> {
            if (VPN_CONNECTION_STATE == VPN_CONNECTED) {
                loadBeforeDisconnectAds();
            } else if (VPN_CONNECTION_STATE == VPN_CONNECTING) {
                // The stop flag is set before stopping so that a CONNECTED broadcast already in
                // flight is answered with another stop, not a connection test.
                new DisconnectDialog(requireActivity(), () -> {
                    isStopConnectionRequested = true;
                    stopConnection();
                });
            } else {
                try {
                    // When a preloaded before-connect interstitial exists, this branch only shows
                    // it; prepareConnection is called only when there is no such ad or showing it
                    // throws.
                    if (AdmobWrapper.interstitialAdBFC != null) {
                        AdmobWrapper.interstitialAdBFC.show(requireActivity());
                    } else {
                        isStopConnectionRequested = false;
                        prepareConnection();
                    }
                } catch (Exception e) {
                    isStopConnectionRequested = false;
                    prepareConnection();
                }
            }
        });
        HomeFragmentView.findViewById(R.id.connect_layout2).setOnClickListener(v -> {
            if (VPN_CONNECTION_STATE == VPN_CONNECTED) {
                loadBeforeDisconnectAds();
            } else if (VPN_CONNECTION_STATE == VPN_CONNECTING) {
                new DisconnectDialog(requireActivity(), () -> {
                    isStopConnectionRequested = true;
                    stopConnection();
                });
            } else {
                try {
                    if (AdmobWrapper.interstitialAdBFC != null) {
                        AdmobWrapper.interstitialAdBFC.show(requireActivity());
                    } else {
                        isStopConnectionRequested = false;
                        prepareConnection();
                    }
                } catch (Exception e) {
                    isStopConnectionRequested = false;
                    prepareConnection();
                }
            }
        });

        // While connected, an interstitial is tried first with the progress dialog up. Whether it
        // fails to load or is shown and closed, the user ends up on ServersFragment. Otherwise
        // navigation is direct.
        HomeFragmentView.findViewById(R.id.fh_ll_servers_list).setOnClickListener(v -> {
            if (VPN_CONNECTION_STATE == VPN_CONNECTED) {
                processDialog.show(1);
                new AdmobInterstitialAds(requireContext(), requireActivity(), "main_open_servers_list", false, new AdmobInterstitialAds.InterstitialAdListener() {
                    @Override
                    public void onInterstitialAdLoaded(boolean isLoaded, InterstitialAd admobInterstitialAd) {
                        processDialog.dismiss();
                        if (isLoaded)
                            admobInterstitialAd.show(requireActivity());
                        else
                            changeFragmentListener.changeFragment(HomeFragment.this, new ServersFragment(), "ServersFragment", false);
                    }

                    @Override
                    public void onInterstitialAdShowDone() {
                        processDialog.dismiss();
                        changeFragmentListener.changeFragment(HomeFragment.this, new ServersFragment(), "ServersFragment", false);
                    }
                });
            } else {
                changeFragmentListener.changeFragment(HomeFragment.this, new ServersFragment(), "ServersFragment", false);
            }
            AppConfigs.logClickEvent("SERVER_LIST");
        });

        // Same flow as the servers-list row, so the location card is a second way into the server
        // list.
        HomeFragmentView.findViewById(R.id.location_layout).setOnClickListener(v -> {
            if (VPN_CONNECTION_STATE == VPN_CONNECTED) {
                processDialog.show(1);
                new AdmobInterstitialAds(requireContext(), requireActivity(), "main_open_servers_list", false, new AdmobInterstitialAds.InterstitialAdListener() {
                    @Override
                    public void onInterstitialAdLoaded(boolean isLoaded, InterstitialAd admobInterstitialAd) {
                        processDialog.dismiss();
                        if (isLoaded)
                            admobInterstitialAd.show(requireActivity());
                        else
                            changeFragmentListener.changeFragment(HomeFragment.this, new ServersFragment(), "ServersFragment", false);
                    }

                    @Override
                    public void onInterstitialAdShowDone() {
                        processDialog.dismiss();
                        changeFragmentListener.changeFragment(HomeFragment.this, new ServersFragment(), "ServersFragment", false);
                    }
                });
            } else {
                changeFragmentListener.changeFragment(HomeFragment.this, new ServersFragment(), "ServersFragment", false);
            }
            AppConfigs.logClickEvent("SERVER_LIST");
        });

        updateServerInfo();
        // Runs when a server is picked in ServersFragment. A live or pending session is stopped
        // because it still uses the old server's config. The disconnected state is set after 200
        // ms, so it lands after any CONNECTING report still in flight.
        ServersFragment.setChangeServerListener(() -> {
            updateServerInfo();
            if (VPN_CONNECTION_STATE != VPN_DISCONNECTED) {
                stopConnection();
                try {
                    new Handler().postDelayed(() -> setFragmentState(VPN_DISCONNECTED, "Not Connected"), 200);
                } catch (Exception ignore) {
                }
            }
        });
        /*Process Dialog*/
        processDialog = new ProcessDialog(requireActivity());
        /*Native Ads*/
        if (AdmobWrapper.admobNativeAds != null && AdmobWrapper.nativeAds != null)
            AdmobNativeAds.populateUnifiedNativeAdView(getActivity(), AdmobWrapper.nativeAds, HomeFragmentView.findViewById(R.id.fh_native_ads_holder));
        /*Custom Banner*/
        new CustomBanner(requireActivity(), HomeFragmentView.findViewById(R.id.fh_custom_banner_ads));
        /*Rate App*/
        new GoogleReviewDialog(requireContext(), requireActivity());

        // The core sends this broadcast repeatedly, so every branch must tolerate duplicates. A
        // missing extra or null extras throws and is swallowed, and the rest of that update is
        // skipped.
        mainBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    upload_txt.setText(intent.getExtras().getString("UPLOAD_SPEED"));
                    download_txt.setText(intent.getExtras().getString("DOWNLOAD_SPEED"));
                    // STATE is read through its string form, so these labels must match the core's
                    // state names exactly.
                    switch (intent.getExtras().getSerializable("STATE").toString()) {
                        case "V2RAY_CONNECTED":
                            // A CONNECTED report that follows a cancel tears the session down at
                            // once.
                            if (isStopConnectionRequested) {
                                stopConnection();
                            } else {
                                // The test waits on a network delay probe, so it runs off the UI
                                // thread. Its own flags keep repeated CONNECTED reports from
                                // running it twice.
                                new Thread(() -> testConnection()).start();
                            }
                            // The countdown is drawn only after setFragmentState has reached
                            // CONNECTED, which happens after the test and the after-connect ad.
                            // Until then, the timer keeps its last text.
                            if (LAST_VPN_CONNECTION_STATE == VPN_CONNECTED) {
                                // remaining time = time limit minus elapsed connection time
                                int hours = (V2rayCoreManager.CONNECTION_LIMITATION_TIME / (60 * 60));
                                // CONNECTION_LIMITATION_TIME is in seconds and is split into
                                // hours, minutes and seconds.
                                int minutes = (V2rayCoreManager.CONNECTION_LIMITATION_TIME % 3600) / 60;
                                int seconds = V2rayCoreManager.CONNECTION_LIMITATION_TIME % 60;
                                hours -= Integer.parseInt(intent.getExtras().getSerializable("HOURS").toString());
                                minutes -= Integer.parseInt(intent.getExtras().getSerializable("MINUTES").toString());
                                // Worked example: a limit of 3600 and elapsed 0:10:05 give hours
                                // 1, minutes 0-10 = -10 and seconds 0-5 = -5. The borrows then
                                // make it 0 hours, 49 minutes and 55 seconds, which is shown as
                                // "00 : 49 : 55".
                                seconds -= Integer.parseInt(intent.getExtras().getSerializable("SECONDS").toString());
                                if (seconds < 0) {
                                    minutes--;
                                    seconds += 60;
                                }
                                if (minutes < 0) {
                                    hours--;
                                    minutes += 60;
                                }
                                tv_connect_time.setText(String.format("%02d : %02d : %02d", hours, minutes, seconds));
                            }
                            break;
                        case "V2RAY_DISCONNECTED":
                            setFragmentState(VPN_DISCONNECTED, "Not Connected");
                            break;
                        case "V2RAY_CONNECTING":
                            // Once a cancel has been requested, later CONNECTING reports are
                            // ignored so the screen does not flip back to connecting.
                            if (!isStopConnectionRequested)
                                setFragmentState(VPN_CONNECTING, "Connecting...");
                            break;
                    }
                } catch (Exception ignore) {
                }
            }
        };
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from inside this app. The receiver
        // is registered on the activity, and onDestroyView must unregister it on the same activity.
        ContextCompat.registerReceiver(requireActivity(), mainBroadcastReceiver, new IntentFilter("YSAPP_CONNECTION_INFO"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Binds the side drawer rows. Each row that leaves the app is wrapped in try/catch, so a
     * missing URL key or a missing handler app shows an error toast instead of crashing.
     */
    private void initLeftNavigationMenuViews() {
        HomeFragmentView.findViewById(R.id.fh_ib_drawer).setOnClickListener(v -> {
            if (drawer.isDrawerOpen(Gravity.LEFT))
                drawer.closeDrawer(Gravity.LEFT);
            else
                drawer.openDrawer(Gravity.LEFT);
        });

        HomeFragmentView.findViewById(R.id.cnl_iv_close).setOnClickListener(v -> {
            if (drawer.isDrawerOpen(Gravity.LEFT))
                drawer.closeDrawer(Gravity.LEFT);
        });

        HomeFragmentView.findViewById(R.id.cnl_ll_share).setOnClickListener(v -> {
            drawer.closeDrawer(Gravity.LEFT);
            try {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Download " + getResources().getString(R.string.app_name) + " : " + UpdateDialog.UPDATE_LINK);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                AppConfigs.logClickEvent("SHARE_SIDE_BAR");
            } catch (Exception e) {
                NetworkUtils.showToastError(requireActivity(), "Can`t load at this moments.", e.toString());
            }
        });
        HomeFragmentView.findViewById(R.id.cnl_ll_rate_us).setOnClickListener(v -> {
            try {
                // A market: URI opens the app's store listing. With no store app installed,
                // startActivity throws and the catch shows the toast.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dordero.free.turbofast")));
                AppConfigs.logClickEvent("RATE_US_SIDE_BAR");
            } catch (Exception e) {
                NetworkUtils.showToastError(requireActivity(), "Can`t load at this moments.", e.toString());
            }
        });
        HomeFragmentView.findViewById(R.id.cnl_ll_privacy_policies).setOnClickListener(v -> {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);

                // The URL comes from the remote app data. A missing key throws JSONException,
                // which ends in the same error toast.
                browserIntent.setData(Uri.parse(AppConfigs.APP_DATA.getString("privacy_policies_url")));
                startActivity(browserIntent);
            } catch (Exception e) {
                NetworkUtils.showToastError(requireActivity(), "Can`t load at this moments.", e.toString());
            }
        });
        HomeFragmentView.findViewById(R.id.cnl_ll_setting).setOnClickListener(v -> {
            changeFragmentListener.changeFragment(HomeFragment.this, new SettingsFragment(), "SettingsFragment", false);
            AppConfigs.logClickEvent("SETTINGS_MENU");
        });
        HomeFragmentView.findViewById(R.id.cnl_ll_about_us).setOnClickListener(v -> {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);

                // As with the privacy row, the link is read from remote app data under this key
                // and opened in whatever app handles it.
                browserIntent.setData(Uri.parse(AppConfigs.APP_DATA.getString("telegram_channel")));
                startActivity(browserIntent);
            } catch (Exception e) {
                NetworkUtils.showToastError(requireActivity(), "Can`t load at this moments.", e.toString());
            }
        });
    }

    /**
     * Any running core is stopped first, so a retry or a server change always starts from a clean
     * session.
     */
    private void prepareConnection() {
        setFragmentState(VPN_CONNECTING, "Checking Network...");

        stopConnection();

        if (NetworkUtils.isNetworkConnected(requireContext())) {
            // prepare returns an Intent only when the user has not yet granted VPN rights to this
            // app. Null means consent already exists and the core can start at once.
            Intent intent = VpnService.prepare(requireContext());
            if (intent != null) {
                activityResultLauncher.launch(intent);
            } else {
                startConnection();
            }
        } else {
            Toast.makeText(requireContext(), "no internet access", Toast.LENGTH_SHORT).show();
            setFragmentState(VPN_DISCONNECTED, "No Internet");
        }
    }

    //---------------------------------------------------------------------------------------//
    //----- Handling V2RAY --
    //---------

    private void startConnection() {

        // The outer try turns any failure to read or decode the selected server into a toast plus
        // the disconnected state, so the screen never stays on connecting without a running core.
        try {
            SharedPreferences sharedPreferences = requireContext().getSharedPreferences("blockedAppList", Context.MODE_PRIVATE);

            ArrayList<String> selectedBlockedAppsArrayList = new ArrayList<>();
            try {
                Map<String, ?> allEntries = sharedPreferences.getAll();
                // Preference keys are looked up as index strings "0", "1", … up to size-1, so the
                // list holds values stored under those keys in index order. String.valueOf turns a
                // missing key into the text "null".
                for (int i = 0; i < allEntries.size(); i++) {
                    selectedBlockedAppsArrayList.add(String.valueOf(allEntries.get(String.valueOf(i))));
                }
                // Remotely configured package names are appended after the local choices. A
                // failure while building the list is only logged, and the connection goes ahead
                // with whatever was collected.
                selectedBlockedAppsArrayList.addAll(BanAppsUtils.REMOTE_BLOCKED_APPS);

            } catch (Exception e) {
                Log.e("Blocked_Apps_Exception", e.toString());
            }

            // Server configs are stored Base64-encoded and are decoded just before they are passed
            // to the core. Any JSON or decode error means no start is attempted; the user is told
            // and Home returns to not connected.
            String config = SecUtils.Base64Decode(ServersUtils.SELECTED_SERVER.getString("vpn_server_config"));
            // The English server title is passed to the core together with the decoded config and
            // the app list.
            V2rayController.StartV2ray(requireContext().getApplicationContext(), ServersUtils.SELECTED_SERVER.getString("vpn_server_en_title"), config, selectedBlockedAppsArrayList);

        } catch (Exception e) {
            Toast.makeText(requireContext(), "Couldn't start connection!", Toast.LENGTH_LONG).show();
            setFragmentState(VPN_DISCONNECTED, "Not Connected");
        }
    }

    /**
     * The application context is used so the stop still works after the fragment is detached.
     * Failures are ignored, so calling it while nothing runs is harmless.
     */
    private void stopConnection() {
        try {
            V2rayController.StopV2ray(MainApplication.appContext);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onResume() {
        // Refreshes the server card on return, for example from ServersFragment, since the
        // selected server may have changed while this view was hidden.
        updateServerInfo();
        super.onResume();
    }

    //---------------------------------------------------------------------------------------//
    //----- Connection Testing --
    //---------

    private void testConnection() {
        try {
            if (ServersUtils.AUTO_SELECT_SERVER_ON_TIMEOUT) {
                // isConnectionUnderTest blocks a second test while a probe is pending.
                // isConnectionTestFinished makes the test run once per connection;
                // setFragmentState clears it only on a real move to DISCONNECTED.
                if (isConnectionUnderTest)
                    return;
                if (!isConnectionTestFinished) {
                    isConnectionUnderTest = true;
                    setFragmentState(VPN_CONNECTING, "Testing Connection...");
                    V2rayController.getConnectedV2rayServerDelay(requireContext(), delay -> {
                        // A cancel during the probe ends the test without acting on its result.
                        // Both flags are still settled, so a later report does not start a new
                        // test.
                        if (isStopConnectionRequested) {
                            isConnectionUnderTest = false;
                            isConnectionTestFinished = true;
                            return;
                        }
                        // A reply containing "-1" counts as a failed probe: the session is dropped
                        // and the next server is tried. Any other reply, null included, counts as
                        // success.
                        if (delay != null && delay.contains("-1")) {
                            stopConnection();
                            changeServerAndReconnect();
                        } else {
                            loadAfterConnectAds();
                        }
                        isConnectionUnderTest = false;
                        isConnectionTestFinished = true;
                    });
                } else {
                    loadAfterConnectAds();
                }
            } else {
                requireActivity().runOnUiThread(this::loadAfterConnectAds);
            }
        } catch (Exception ignore) {
            // A failure inside the test stops the session rather than leaving it up untested.
            requireActivity().runOnUiThread(() -> {
                Toast.makeText(requireContext(), "Couldn't check connection!", Toast.LENGTH_SHORT).show();
                stopConnection();
            });
        }
    }

    /**
     * After the selected server changes, the card is refreshed now and again after 200 ms. The new
     * connection starts after 1200 ms, and prepareConnection stops the old session before starting
     * it.
     */
    private void changeServerAndReconnect() {
        try {
            Toast.makeText(requireContext(), "Changing server...", Toast.LENGTH_LONG).show();
            setFragmentState(VPN_CONNECTING, "Changing Server..");
            ServersUtils.ChangeSelectedServer();
            updateServerInfo();
            new Handler().postDelayed(this::updateServerInfo, 200);
            new Handler().postDelayed(this::prepareConnection, 1200);
        } catch (Exception e) {
            stopConnection();
            Toast.makeText(requireContext(), "Internet or server error.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Retry count for updateServerInfo. It is reset to 0 after a successful update, so each new
     * call gets fresh attempts.
     */
    int try_update = 0;


    /**
     * A placeholder flag is set before the remote image load, so a slow or failed load never shows
     * the previous server's flag.
     */
    private void updateServerInfo() {
        try {
            tvServerName.setText(ServersUtils.SELECTED_SERVER.getString("vpn_server_en_title"));
            locationName.setText(ServersUtils.SELECTED_SERVER.getString("vpn_server_en_title"));
            ivServerFlag.setImageResource(R.drawable.splash_ic);
            HttpRequestWrapper.LoadImageFromURL(requireActivity(), ServersUtils.SELECTED_SERVER.getString("vpn_server_flag"), ivServerFlag);
            tvServerIP.setText(ServersUtils.SELECTED_SERVER.getString("vpn_server_ip"));
            try_update = 0;
        } catch (Exception ignore) {
            // Retries right away, recursively. The count goes 1, 2, 3, so there are three attempts
            // at most, counting the first.
            if (++try_update < 3) {
                updateServerInfo();
            }
        }
    }

    /**
     * These flags are written from the receiver, the test callback and setFragmentState. They keep
     * the delay test to one run per connection.
     */
    private boolean isConnectionUnderTest = false;
    private boolean isConnectionTestFinished = false;

    //---------------------------------------------------------------------------------------//
    //----- Show Connection State In UI --
    //---------

    private void setFragmentState(int state, String toastText) {
        VPN_CONNECTION_STATE = state;
        try {
            // If the fragment is detached, requireActivity throws and the outer catch drops the
            // redraw, but VPN_CONNECTION_STATE has already been updated.
            requireActivity().runOnUiThread(() -> {
                switch (state) {
                    case VPN_DISCONNECTED:
                        // The flags are reset only on a real transition into DISCONNECTED, so the
                        // next connection runs the delay test and the after-connect ad again,
                        // while repeated DISCONNECTED reports change nothing.
                        if (LAST_VPN_CONNECTION_STATE != VPN_DISCONNECTED) {
                            LAST_VPN_CONNECTION_STATE = VPN_DISCONNECTED;
                            isAfterConnectAdsLoaded = false;
                            isConnectionTestFinished = false;
                        }
                        if (rotateAnimation != null)
                            rotateAnimation.cancel();
                        tvConnectionToggle.setText(getResources().getString(R.string.disconnected));
                        tvConnectionToggle.setTextColor(getResources().getColor(R.color.tv_connected));
                        status_img.setImageResource(R.drawable.status_disconnected);
                        status_img.setVisibility(View.VISIBLE);
                        ConnectButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_connect));
                        ivConnectionAnim.setVisibility(View.GONE);
                        ivConnectionAnim2.setVisibility(View.GONE);
                        support_back.setVisibility(View.GONE);
                        tv_connect_time.setText(String.format("%02d : %02d : %02d", 0, 0, 0));
                        main_map.setBackground(MainApplication.appContext.getDrawable(R.drawable.main_map));
                        drawer.setBackground(MainApplication.appContext.getDrawable(R.drawable.main_back_disc));
                        tv_connect_time.setTextColor(getResources().getColor(R.color.tv_disc));
                        break;
                    case VPN_CONNECTING:
                        // The animations, texts and the CONNECTION_LIMITATION_TIME reset run once
                        // on entering CONNECTING. Repeated CONNECTING reports, such as "Testing
                        // Connection..." and "Changing Server..", only refresh the button icon.
                        if (LAST_VPN_CONNECTION_STATE != VPN_CONNECTING) {
                            LAST_VPN_CONNECTION_STATE = VPN_CONNECTING;
                            ivConnectionAnim.setVisibility(View.VISIBLE);
                            ivConnectionAnim2.setVisibility(View.VISIBLE);
                            support_back.setVisibility(View.VISIBLE);
                            ivConnectionAnim.setAnimation(R.raw.connecting);
                            ivConnectionAnim.playAnimation();
                            // Each new connecting phase restarts the session limit from the normal
                            // value, and the receiver's countdown is measured against it.
                            V2rayCoreManager.CONNECTION_LIMITATION_TIME = ServersUtils.NORMAL_CONNECTION_TIME_LIMIT;
                            tvConnectionToggle.setText(getResources().getString(R.string.PleaseWait));
                            tvConnectionToggle.setTextColor(getResources().getColor(R.color.tv_connected));
                            status_img.setVisibility(View.INVISIBLE);
                            main_map.setBackground(MainApplication.appContext.getDrawable(R.drawable.main_map));
                            drawer.setBackground(MainApplication.appContext.getDrawable(R.drawable.main_back_disc));
                            tv_connect_time.setTextColor(getResources().getColor(R.color.tv_disc));
                        }
                        ConnectButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_connecting));
                        break;

                    // The visuals are reapplied on every CONNECTED call. Everything below the LAST
                    // check runs once per connection.
                    case VPN_CONNECTED:
                        if (rotateAnimation != null)
                            rotateAnimation.cancel();
                        main_map.setBackground(MainApplication.appContext.getDrawable(R.drawable.main_map));
                        drawer.setBackground(MainApplication.appContext.getDrawable(R.drawable.main_back_con));
                        tv_connect_time.setTextColor(getResources().getColor(R.color.tv_connected));
                        ConnectButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_connected));
                        ivConnectionAnim.setVisibility(View.GONE);
                        ivConnectionAnim2.setVisibility(View.GONE);
                        support_back.setVisibility(View.GONE);
                        tvConnectionToggle.setText(getResources().getString(R.string.Connected));
                        tvConnectionToggle.setTextColor(getResources().getColor(R.color.connected));
                        timer_layout.setVisibility(View.VISIBLE);
                        status_img.setImageResource(R.drawable.status_connected);
                        status_img.setVisibility(View.VISIBLE);

                        if (LAST_VPN_CONNECTION_STATE != VPN_CONNECTED) {

                            LAST_VPN_CONNECTION_STATE = VPN_CONNECTED;


                            try {
                                // The dialog mode follows the configured ad tokens: 0 when the
                                // rewarded placement exists, otherwise 1 when the timed placement
                                // exists. With neither token, no dialog is shown.
                                if (rewardedInterstitialAdsToken != null) {
                                    new ConnectionTimeDialog(requireActivity(), 0, () -> {
                                    });
                                } else if (timeInterstitialAdsToken != null) {
                                    new ConnectionTimeDialog(requireActivity(), 1, () -> {
                                    });
                                }
                            } catch (Exception e) {
                                Log.e("ConnectionTimeDialog", e.toString());
                            }

                            AppConfigs.logConnectionEvent("VPN_CONNECTED", "com.dordero.free.turbofast");
                        }
                        break;
                }
            });

        } catch (Exception ignore) {
        }
    }

    /**
     * isAfterConnectAdsOnRun stops a second ad load while one is pending, since CONNECTED reports
     * repeat. isAfterConnectAdsLoaded makes later calls go straight to the connected state.
     */
    private boolean isAfterConnectAdsOnRun = false, isAfterConnectAdsLoaded = false;

    /**
     * The screen stays on connecting or testing until the ad finishes or fails to load. Until then
     * the CONNECTED state, the time dialog and the countdown are held back.
     */
    private void loadAfterConnectAds() {
        if (isAfterConnectAdsLoaded) {
            setFragmentState(VPN_CONNECTED, "Connection Secure");
            return;
        }
        if (!isAfterConnectAdsOnRun) {
            Log.e("loadAfterConnectAds", "step 1");
            isAfterConnectAdsOnRun = true;
            new AdmobInterstitialAds(requireContext(), requireActivity(), "main_after_connect", false, new AdmobInterstitialAds.InterstitialAdListener() {
                @Override
                public void onInterstitialAdLoaded(boolean isLoaded, InterstitialAd admobInterstitialAd) {
                    // When the ad is shown, the flags are settled in onInterstitialAdShowDone, not
                    // here. While the ad is open, new calls do nothing because the run flag is
                    // still set.
                    if (isLoaded) {
                        admobInterstitialAd.show(requireActivity());
                    } else {
                        isAfterConnectAdsOnRun = false;
                        isAfterConnectAdsLoaded = true;
                        setFragmentState(VPN_CONNECTED, "Connection Secure");
                    }
                }

                @Override
                public void onInterstitialAdShowDone() {
                    isAfterConnectAdsOnRun = false;
                    isAfterConnectAdsLoaded = true;
                    setFragmentState(VPN_CONNECTED, "Connection Secure");
                }
            });
        }
    }

    /**
     * This path only asks for confirmation before stopping. It leaves isStopConnectionRequested
     * alone, since the core is already connected at this point.
     */
    private void loadBeforeDisconnectAds() {
        processDialog.show(2);
        new AdmobInterstitialAds(requireContext(), requireActivity(), "main_before_disconnect", false, new AdmobInterstitialAds.InterstitialAdListener() {
            @Override
            public void onInterstitialAdLoaded(boolean isLoaded, InterstitialAd admobInterstitialAd) {
                processDialog.dismiss();
                if (isLoaded) admobInterstitialAd.show(requireActivity());
                else new DisconnectDialog(requireActivity(), () -> stopConnection());
            }


            @Override
            public void onInterstitialAdShowDone() {
                processDialog.dismiss();
                new DisconnectDialog(requireActivity(), () -> stopConnection());
            }
        });
    }

    /**
     * The banner card is hidden when there are no banners. Otherwise one slide is built per banner
     * in list order, so slide index i matches banner index i in the click handler.
     */
    private void setSlider() {
        ArrayList<SlideModel> slideModels = new ArrayList<>();
        if (BannerServicesWrapper.getBanners() != null && BannerServicesWrapper.getBanners().size() > 0) {
            for (int i = 0; i < BannerServicesWrapper.getBanners().size(); i++) {
                JSONObject banner = BannerServicesWrapper.getBanners().get(i);
                try {
                    // A title of "null" in any case means no caption. A banner lacking "img_url"
                    // or "title" is not skipped: the JSONException is rethrown unchecked and
                    // leaves setSlider and initVariables.
                    slideModels.add(
                            new SlideModel(banner.getString("img_url"), banner.getString("title").equalsIgnoreCase("null") ? null : banner.getString("title"), ScaleTypes.CENTER_CROP));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
            imageSlider.setImageList(slideModels);
            slideCard.setVisibility(View.VISIBLE);
        } else {
            slideCard.setVisibility(View.GONE);
        }
        imageSlider.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemSelected(int i) {
                if (BannerServicesWrapper.getBanners() != null && BannerServicesWrapper.getBanners().size() > 0) {
                    try {
                        // A url value of "share" opens the share sheet. Any other value is opened
                        // as a link, and a bad value ends in the error toast.
                        if (BannerServicesWrapper.getBanners().get(i).getString("url").equalsIgnoreCase("share")) {
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, "Download " + getResources().getString(R.string.app_name) + " : " + UpdateDialog.UPDATE_LINK);
                            sendIntent.setType("text/plain");
                            startActivity(sendIntent);
                            AppConfigs.logClickEvent("SHARE_BANNER");
                        } else {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                            browserIntent.setData(Uri.parse(BannerServicesWrapper.getBanners().get(i).getString("url")));
                            startActivity(browserIntent);
                        }
                    } catch (Exception e) {
                        NetworkUtils.showToastError(requireActivity(), "Can`t load at this moments.", e.toString());
                    }
                }
            }

            @Override
            public void doubleClick(int i) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        // This pairs with the registration in initVariables, which happens once per view
        // creation.
        requireActivity().unregisterReceiver(mainBroadcastReceiver);
        // The receiver is removed before the view is torn down because its callbacks write to this
        // view's widgets.
        super.onDestroyView();
    }
}
