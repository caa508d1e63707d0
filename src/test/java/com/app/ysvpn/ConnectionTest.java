/*
 * Drives the real Home screen under Robolectric against the stub server, tapping the connect
 * button and doing the host's part: VPN consent, creating the service the app asked for, and
 * delivering notification actions. Each test starts from AppHost.reset and cleared recorders,
 * launches Home, then follows the status text, the V2ray library's connection state, toasts and
 * dialogs. The shadow VpnService.Builder records the disallowed packages and DNS servers that the
 * service sets, and the last test checks them. connect() keeps the three-tap order the tests rely
 * on: ad, consent, then start.
 */
package com.app.ysvpn;

import static com.app.ysvpn.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.VpnService;
import android.widget.TextView;

import com.app.lib.v2ray.V2rayController;
import com.app.lib.v2ray.core.V2rayCoreManager;
import com.app.lib.v2ray.services.V2rayVPNService;
import com.app.lib.v2ray.utils.AppConfigsV2ray.V2RAY_STATES;
import com.app.ysvpn.utils.AppConfigs;
import com.app.ysvpn.utils.PreferencesUtils;
import com.app.ysvpn.utils.ServersUtils;
import com.app.ysvpn.utils.ads.admob.AdmobWrapper;
import com.dordero.free.turbofast.R;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import stubserver.StubServer;

/**
 * From Home's connect button through the VPN library: connect, cancel, disconnect, server change,
 * time limit, notification, blocked apps and DNS.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ConnectionTest.ShadowVpnBuilder.class)
public class ConnectionTest {

    /** The host has no package service for VpnService.Builder: record what the app asks of it. */
    @Implements(VpnService.Builder.class)
    public static class ShadowVpnBuilder {
        /**
         * Static, because the shadow is created by Robolectric per builder while the tests read
         * the lists afterwards; setUp clears them between tests.
         */
        static final List<String> disallowed = new ArrayList<>(), dns = new ArrayList<>();
        @RealObject
        VpnService.Builder real;

        /**
         * Returns the real builder so the app's chained builder calls go on while the package is
         * recorded.
         */
        @Implementation
        protected VpnService.Builder addDisallowedApplication(String packageName) {
            disallowed.add(packageName);
            return real;
        }

        @Implementation
        protected VpnService.Builder addDnsServer(InetAddress address) {
            dns.add(address.getHostAddress());
            return real;
        }
    }

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        ShadowVpnBuilder.disallowed.clear();
        ShadowVpnBuilder.dns.clear();
        // Cleared so the analytics check sees only this test's log lines.
        ShadowLog.clear();
    }

    /**
     * Reads the label of the connect control; the tests wait on its texts, such as Connected and
     * Not Connected.
     */
    private String status() {
        return ((TextView) activity.findViewById(R.id.fh_tv_connection_toggle)).getText().toString();
    }

    private void tapConnect() {
        activity.findViewById(R.id.connect_layout).performClick();
        // One second of looper time lets the tap's posted work and dialogs settle before the next
        // step.
        AppHost.idle();
    }

    /** Taps until the tunnel runs, doing the host's part: consent and the started service. */
    private V2rayVPNService connect() {
        tapConnect(); // the before-connect ad shows; this tap starts nothing
        waitFor(() -> AdmobWrapper.interstitialAdBFC == null);
        tapConnect(); // asks for VPN consent
        // The consent screen is started for a result, and its intent is taken so that a result can
        // be fed back.
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // From here VpnService.prepare reports consent as given, so later taps no longer ask for
        // it.
        ShadowVpnService.setPrepareResult(null);
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, null);
        // On the consent result the app asks for another tap instead of connecting.
        assertEquals("Permission granted please click again on connection button", ShadowToast.getTextOfLatestToast());
        tapConnect();
        // The app only requests the service; Robolectric does not create it, so the test does.
        V2rayVPNService service = AppHost.runStartedService();
        waitFor(() -> status().equals("Connected"));
        return service;
    }

    @Test
    public void connectsFromTheButtonThenDisconnects() {
        activity = AppHost.launchHome();
        V2rayVPNService service = connect();
        assertEquals(V2RAY_STATES.V2RAY_CONNECTED, V2rayController.getConnectionState());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").toString().contains("VPN_CONNECTED"));
        // the connection-time dialog follows the after-connect ad
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dct_btn_click) != null);

        tapConnect(); // before-disconnect ad, then the confirmation
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dyn_btn_yes) != null);
        // Yes confirms; the status then falls back, and the service must have stopped itself.
        ShadowDialog.getLatestDialog().findViewById(R.id.dyn_btn_yes).performClick();
        waitFor(() -> status().equals("Not Connected"));
        assertEquals(V2RAY_STATES.V2RAY_DISCONNECTED, V2rayController.getConnectionState());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void cancelWhileConnectingStopsTheTunnel() {
        activity = AppHost.launchHome();
        // Clearing the preloaded ad and pre-granting consent makes the first tap start connecting
        // at once.
        AdmobWrapper.interstitialAdBFC = null;
        ShadowVpnService.setPrepareResult(null);
        tapConnect();
        // While connecting the label shows the PleaseWait string, and a second tap then offers to
        // cancel.
        assertEquals(activity.getString(R.string.PleaseWait), status());
        tapConnect();
        ShadowDialog.getLatestDialog().findViewById(R.id.dyn_btn_yes).performClick();
        // the tunnel that comes up after the cancel is stopped at once
        AppHost.runStartedService();
        waitFor(() -> status().equals("Not Connected"));
        assertEquals(V2RAY_STATES.V2RAY_DISCONNECTED, V2rayController.getConnectionState());
    }

    @Test
    public void unreachableServerIsReplacedAndReconnected() throws Exception {
        activity = AppHost.launchHome();
        AdmobWrapper.interstitialAdBFC = null;
        ShadowVpnService.setPrepareResult(null);
        ServersUtils.SELECTED_SERVER = AppConfigs.FREE_SERVERS_LIST.getJSONObject(2); // port 9: closed
        // With no ad and consent given, one tap starts the service for the closed server.
        tapConnect();
        AppHost.runStartedService();
        waitFor(() -> "Changing server...".equals(ShadowToast.getTextOfLatestToast()));
        // The replacement must differ from the closed server, whose id is 3, and must be saved as
        // the chosen server.
        assertNotEquals("3", ServersUtils.SELECTED_SERVER.getString("vpn_server_id"));
        assertEquals(ServersUtils.SELECTED_SERVER.toString(), PreferencesUtils.getSavedServer().toString());
        // The app restarts the connection by itself; the test waits for that second service
        // request before creating it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        AppHost.runStartedService();
        waitFor(() -> status().equals("Connected"));
    }

    @Test
    public void countdownShowsRemainingTimeAndTheTunnelStopsAtTheLimit() {
        activity = AppHost.launchHome();
        connect();
        TextView time = activity.findViewById(R.id.tv_connect_time);
        // limit 1860 s (31 min) less the elapsed seconds, as the receiver borrows it
        waitFor(() -> time.getText().toString().matches("00 : 30 : 5\\d"));
        // Example: 5 s after connecting, 1855 s are left, shown as 00 : 30 : 55. Lowering the
        // limit to 8 s lets the elapsed time pass it soon, so the stop happens without waiting 31
        // minutes.
        V2rayCoreManager.CONNECTION_LIMITATION_TIME = 8;
        waitFor(() -> status().equals("Not Connected"));
        assertEquals(V2RAY_STATES.V2RAY_DISCONNECTED, V2rayController.getConnectionState());
    }

    @Test
    public void rewardedAdRaisesTheTimeLimit() {
        activity = AppHost.launchHome();
        connect();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dct_btn_click) != null);
        // The button of the connection-time dialog leads to the reward, and the toast confirms the
        // raise.
        ShadowDialog.getLatestDialog().findViewById(R.id.dct_btn_click).performClick();
        waitFor(() -> "Connection time increased.".equals(ShadowToast.getTextOfLatestToast()));
        // 7260 s is the 1860 s limit plus 5400 s (90 minutes).
        assertEquals(7260, V2rayCoreManager.CONNECTION_LIMITATION_TIME);
    }

    @Test
    public void notificationDisconnectStopsTheTunnelAndOpensTheAppWithSavedData() throws Exception {
        activity = AppHost.launchHome();
        V2rayVPNService service = connect();
        // The server title is kept to check that the reopened app still shows the same server.
        String server = ServersUtils.SELECTED_SERVER.getString("vpn_server_en_title");
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The icon, title, tap target and first action of the notification are each checked.
        assertEquals(R.drawable.ic_notification, notification.getSmallIcon().getResId());
        assertEquals("YS VPN", notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent()); // a tap opens the app
        assertEquals("Disconnect", notification.actions[0].title.toString());
        // the action is delivered to the running service, as Android does
        service.onStartCommand(shadowOf(notification.actions[0].actionIntent).getSavedIntent(), 0, 2);
        // A single delivery must stop the tunnel, stop the service and clear the notification.
        assertEquals(V2RAY_STATES.V2RAY_DISCONNECTED, V2rayController.getConnectionState());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        // Disconnecting also opens MainActivity with the FROM_DISCONNECT_BTN action, and that
        // intent is relaunched below.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("FROM_DISCONNECT_BTN", opened.getAction());
        StubServer.appData = "not json"; // the saved data is reused, not fetched
        MainActivity reopened = AppHost.launch(opened);
        waitFor(() -> AppHost.home(reopened) != null);
        // Home must come back not connected, yet still show the server chosen before.
        assertEquals("Not Connected", ((TextView) reopened.findViewById(R.id.fh_tv_connection_toggle)).getText().toString());
        assertEquals(server, ((TextView) reopened.findViewById(R.id.fh_tv_server_name)).getText().toString());
    }

    @Test
    public void tunnelLeavesOutBlockedAppsAndUsesSavedDns() {
        // An installed package and one saved in blockedAppList under key "0" must both be left out
        // of the tunnel.
        PackageInfo blocked = new PackageInfo();
        blocked.packageName = "com.example.blocked";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(blocked);
        RuntimeEnvironment.getApplication().getSharedPreferences("blockedAppList", Context.MODE_PRIVATE)
                .edit().putString("0", "com.example.chosen").commit();
        PreferencesUtils.setStringSinglePref("custom_dns_1", "9.9.9.9");
        activity = AppHost.launchHome();
        connect();
        assertTrue(ShadowVpnBuilder.disallowed.contains("com.example.blocked"));
        assertTrue(ShadowVpnBuilder.disallowed.contains("com.example.chosen"));
        // Order matters: the saved DNS server comes first, then 8.8.8.8.
        assertEquals(List.of("9.9.9.9", "8.8.8.8"), ShadowVpnBuilder.dns);
    }
}
