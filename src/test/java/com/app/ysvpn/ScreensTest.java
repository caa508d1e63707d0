/*
 * Robolectric tests that launch the main activity through AppHost, drive the home screen and the
 * screens it opens by view id, and then check what the app shows, saves to preferences, starts as
 * intents or writes to the log. Every test opens with AppHost.reset() and an empty log, so a
 * static selected server, saved preferences or an edited StubServer.appData from one test does not
 * carry into the next. Work that finishes later, such as pings, fragment swaps, ad callbacks and
 * toasts, is awaited with waitFor rather than asserted straight away.
 */
package com.app.ysvpn;

import static com.app.ysvpn.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.lib.v2ray.V2rayController;
import com.app.lib.v2ray.core.V2rayCoreManager;
import com.app.lib.v2ray.utils.AppConfigsV2ray.V2RAY_STATES;
import com.app.ysvpn.fragments.HomeFragment;
import com.app.ysvpn.interfaces.dialogs.ConnectionTimeDialog;
import com.app.ysvpn.utils.AppConfigs;
import com.app.ysvpn.utils.PreferencesUtils;
import com.app.ysvpn.utils.SecUtils;
import com.app.ysvpn.utils.ServersUtils;
import com.dordero.free.turbofast.R;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The screens, menus and dialogs reached from Home. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Set by each test from AppHost.launchHome(); click and openServers read it, so a test must
     * launch before it calls either helper.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        // Cleared here so that the analytics check in sideMenuAndBannersShareAndOpenLinks sees
        // only the lines logged during its own test.
        ShadowLog.clear();
    }

    /**
     * Follows every click with AppHost.idle() before the caller asserts, so assertions are made
     * only after that call returns.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        AppHost.idle();
    }

    /**
     * Waits twice: first until the list screen has replaced home and its RecyclerView exists, then
     * until the adapter has bound at least one row, so callers can index rows with getChildAt at
     * once.
     */
    private RecyclerView openServers() {
        click(R.id.fh_ll_servers_list);
        waitFor(() -> activity.findViewById(R.id.server_recycler_view) != null);
        RecyclerView list = activity.findViewById(R.id.server_recycler_view);
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    /**
     * Reads the visible row at child index row, not at an adapter position.
     */
    private static String rowName(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.is_server_name)).getText().toString();
    }

    @Test
    public void serverListSearchesAndPicksAServer() throws Exception {
        activity = AppHost.launchHome();
        // Choosing index 0 of the free list beforehand makes that server's row the checked one,
        // which the radio button assertion below depends on.
        ServersUtils.SELECTED_SERVER = AppConfigs.FREE_SERVERS_LIST.getJSONObject(0);
        RecyclerView list = openServers();
        assertEquals(3, list.getChildCount());
        assertTrue(((RadioButton) list.getChildAt(0).findViewById(R.id.is_server_desc)).isChecked());
        TextView ping = list.getChildAt(0).findViewById(R.id.is_server_ping);
        // Pings are filled in after the row is shown, so the test waits for text such as "37 ms":
        // one or more digits, a space, then "ms".
        waitFor(() -> ping.getText().toString().matches("\\d+ ms"));

        ((EditText) activity.findViewById(R.id.servers_et_search)).setText("NETHER");
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Netherlands", rowName(list, 0));
        list.getChildAt(0).performClick();
        waitFor(() -> AppHost.home(activity).isVisible());
        assertEquals("Netherlands", ((TextView) activity.findViewById(R.id.fh_tv_server_name)).getText().toString());
        // The id is read back from preferences, so choosing a row both changes the home screen and
        // stores the server for the next start.
        assertEquals("2", PreferencesUtils.getSavedServer().getString("vpn_server_id"));
    }

    @Test
    public void changingServerWhileConnectedAsksFirst() throws Exception {
        activity = AppHost.launchHome();
        ServersUtils.SELECTED_SERVER = AppConfigs.FREE_SERVERS_LIST.getJSONObject(0);
        // The first server's config is stored Base64-encoded and is decoded before it is handed to
        // the controller.
        V2rayController.StartV2ray(activity, "Germany", SecUtils.Base64Decode(ServersUtils.SELECTED_SERVER.getString("vpn_server_config")), new ArrayList<>());
        // The service that StartV2ray started has to be run explicitly before the state can become
        // connected.
        AppHost.runStartedService();
        waitFor(() -> ((TextView) activity.findViewById(R.id.fh_tv_connection_toggle)).getText().toString().equals("Connected"));
        RecyclerView list = openServers(); // after the servers-list ad
        // While a connection is up, rows show "N/A" instead of a measured ping.
        assertEquals("N/A", ((TextView) list.getChildAt(0).findViewById(R.id.is_server_ping)).getText().toString());
        list.getChildAt(1).performClick();
        // Tapping a different row while connected opens a confirmation dialog first; answering no
        // must leave the selection at server "1".
        ShadowDialog.getLatestDialog().findViewById(R.id.dyn_btn_no).performClick();
        assertEquals("1", ServersUtils.SELECTED_SERVER.getString("vpn_server_id"));
        list.getChildAt(1).performClick();
        // Answering yes switches to server "2", returns to home and ends the running connection,
        // which the final wait confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.dyn_btn_yes).performClick();
        waitFor(() -> AppHost.home(activity).isVisible());
        assertEquals("2", ServersUtils.SELECTED_SERVER.getString("vpn_server_id"));
        waitFor(() -> V2rayController.getConnectionState() == V2RAY_STATES.V2RAY_DISCONNECTED);
    }

    @Test
    public void settingsSaveValidDnsOnlyResetAndKillSwitch() {
        activity = AppHost.launchHome();
        click(R.id.cnl_ll_setting);
        EditText first = activity.findViewById(R.id.fs_et_fist_custom_dns);
        EditText second = activity.findViewById(R.id.fs_et_seconds_custom_dns);
        assertEquals("1.1.1.1", first.getText().toString());
        // The last octet is above 255, so saving must fail with a toast and must not create the
        // custom_dns_1 preference at all.
        first.setText("9.9.9.300");
        click(R.id.fs_save_dns_btn);
        assertEquals("Invalid DNS address", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferencesUtils.isExistPref("custom_dns_1"));
        first.setText("9.9.9.9");
        second.setText("149.112.112.112");
        click(R.id.fs_save_dns_btn);
        assertEquals("DNS saved", ShadowToast.getTextOfLatestToast());
        // Both fields are saved together; the second is checked here and the first by the reset
        // step below.
        assertEquals("149.112.112.112", PreferencesUtils.getStringSinglePrefs("custom_dns_2", ""));
        click(R.id.reset_dns);
        assertEquals("1.1.1.1", PreferencesUtils.getStringSinglePrefs("custom_dns_1", ""));
        assertEquals("8.8.8.8", second.getText().toString());
        click(R.id.fs_kill_switch);
        // The kill-switch entry does not toggle anything in the app; it opens the system VPN
        // settings screen.
        assertEquals(Settings.ACTION_VPN_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        click(R.id.arrow_back);
        assertTrue(AppHost.home(activity).isVisible());
    }

    @Test
    public void sideMenuAndBannersShareAndOpenLinks() {
        activity = AppHost.launchHome();
        click(R.id.fh_ib_drawer);
        // DrawerLayout opens and closes by animation, so AppHost.frames runs before each
        // isDrawerOpen check.
        AppHost.frames(activity);
        assertTrue(HomeFragment.drawer.isDrawerOpen(Gravity.LEFT));
        click(R.id.cnl_iv_close);
        AppHost.frames(activity);
        assertFalse(HomeFragment.drawer.isDrawerOpen(Gravity.LEFT));
        click(R.id.cnl_ll_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Each share intent is ACTION_SEND, and its text begins with the download prompt followed
        // by a link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Download YS VPN : "));
        click(R.id.cnl_ll_rate_us);
        assertEquals("market://details?id=com.dordero.free.turbofast", shadowOf(activity).getNextStartedActivity().getDataString());
        click(R.id.cnl_ll_privacy_policies);
        assertEquals("https://example.org/privacy", shadowOf(activity).getNextStartedActivity().getDataString());
        click(R.id.cnl_ll_about_us);
        assertEquals("https://example.org/telegram", shadowOf(activity).getNextStartedActivity().getDataString());
        click(R.id.fh_ib_share);
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());
        // The slider holds two banners whose taps act differently: child 0 shares the app and
        // child 1 opens a link.
        ViewGroup slider = activity.findViewById(R.id.image_slider);
        slider.getChildAt(0).performClick();
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());
        slider.getChildAt(1).performClick();
        assertEquals("https://example.org/news", shadowOf(activity).getNextStartedActivity().getDataString());
        // the taps reached analytics
        String events = ShadowLog.getLogsForTag("FirebaseAnalytics").toString();
        assertTrue(events.contains("SHARE_SIDE_BAR") && events.contains("SHARE_HOME") && events.contains("SHARE_BANNER"));
    }

    @Test
    public void backPopsClosesTheDrawerThenAsksToExit() {
        activity = AppHost.launchHome();
        openServers();
        // Back presses unwind in a fixed order: the server list first returns to home, then an
        // open drawer is closed, and only then does back on home ask whether to exit.
        activity.onBackPressed();
        waitFor(() -> AppHost.home(activity).isVisible());
        click(R.id.fh_ib_drawer);
        AppHost.frames(activity);
        assertTrue(HomeFragment.drawer.isDrawerOpen(Gravity.LEFT));
        activity.onBackPressed();
        AppHost.frames(activity);
        assertFalse(HomeFragment.drawer.isDrawerOpen(Gravity.LEFT));
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Are you want exit application?", ((TextView) exit.findViewById(R.id.dyn_tv_description)).getText().toString());
        exit.findViewById(R.id.dyn_btn_yes).performClick();
        // Choosing yes in the exit dialog finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void boostByInterstitialOrFailedAdOrCancel() {
        activity = AppHost.launchHome();
        // The dialog shows itself when constructed; the test keeps no reference and reaches it
        // through ShadowDialog instead.
        new ConnectionTimeDialog(activity, 1, () -> { });
        ShadowDialog.getLatestDialog().findViewById(R.id.dct_btn_click).performClick();
        // Here the interstitial loads and shows, and after it the connection limit is raised to
        // SUPER_CONNECTION_TIME_LIMIT.
        waitFor(() -> "Connection time increased.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ServersUtils.SUPER_CONNECTION_TIME_LIMIT, V2rayCoreManager.CONNECTION_LIMITATION_TIME);

        // The regex empties every ad unit id, turning "ad_unit_id": "abc" into "ad_unit_id": "",
        // so each ad load fails; the activity is launched again so that it reads the edited data.
        StubServer.appData = StubServer.appData.replaceAll("\"ad_unit_id\": \"[^\"]*\"", "\"ad_unit_id\": \"\"");
        activity = AppHost.launchHome();
        new ConnectionTimeDialog(activity, 0, () -> { });
        ShadowDialog.getLatestDialog().findViewById(R.id.dct_btn_click).performClick();
        waitFor(() -> "Sorry, Can`t increase connection time".equals(ShadowToast.getTextOfLatestToast()));
        // A failed load gives the sorry toast and leaves IS_ADS_LOADED false.
        assertFalse(ServersUtils.IS_ADS_LOADED);

        new ConnectionTimeDialog(activity, 0, () -> { });
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each of the two dismiss controls closes the dialog on its own without boosting; a fresh
        // dialog is built for each one.
        dialog.findViewById(R.id.dct_cancel).performClick();
        assertFalse(dialog.isShowing());
        new ConnectionTimeDialog(activity, 0, () -> { });
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.close_btn).performClick();
        assertFalse(dialog.isShowing());
    }
}
