/*
 * Robolectric tests of the start sequence, each launching MainActivity with an intent and checking
 * whether home appears or an alert dialog stops the start instead. A test shapes the server's
 * answer before launch by editing the JSON text in StubServer.appData with exact string
 * replacements, or by setting StubServer.country. A replacement that matches nothing leaves the
 * data unchanged without any error. Preferences carry the cached app data, its save time and the
 * open count between launches within a single test. Requests the app sends back, such as events
 * and contact reports, are read from StubServer.received as maps of field names to values.
 */
package com.app.ysvpn;

import static com.app.ysvpn.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.ysvpn.network.api.ApiMethods;
import com.app.ysvpn.utils.PreferencesUtils;
import com.app.ysvpn.utils.ServersUtils;
import com.app.ysvpn.utils.ads.admob.AdmobWrapper;
import com.dordero.free.turbofast.R;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** The start against the stub API server, its failures and its dialogs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Launches a plain start and polls until the newest alert dialog has exactly the given title,
     * then confirms that no home fragment was ever attached, because a dialog that stops the start
     * must keep home away.
     */
    private static MainActivity launchUntilDialog(String title) {
        MainActivity activity = AppHost.launch(new Intent(Intent.ACTION_MAIN));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertNull(AppHost.home(activity));
        return activity;
    }

    private static void setStatus(String status) {
        // Only the exact text "status": "success", with one space after the colon, is replaced;
        // any other spacing would leave the status as success.
        StubServer.appData = StubServer.appData.replace("\"status\": \"success\"", "\"status\": \"" + status + "\"");
    }

    /**
     * Waits until the newest recorded request carries the given action and returns that request,
     * so earlier requests and events do not satisfy the check.
     */
    private static Map<String, String> lastReceived(String action) {
        waitFor(() -> !StubServer.received.isEmpty() && action.equals(StubServer.received.get(StubServer.received.size() - 1).get("action")));
        return StubServer.received.get(StubServer.received.size() - 1);
    }

    @Test
    public void startShowsHomeWithTheAppData() throws Exception {
        MainActivity activity = AppHost.launchHome();
        String name = ServersUtils.SELECTED_SERVER.getString("vpn_server_en_title");
        // The selected server can be any of the three, so the test accepts each name and then
        // checks that the home screen matches the selection.
        assertTrue(List.of("Germany", "Netherlands", "Closed Port").contains(name));
        assertEquals(name, text(activity, R.id.fh_tv_server_name));
        assertEquals(ServersUtils.SELECTED_SERVER.getString("vpn_server_ip"), text(activity, R.id.fh_tv_server_ip));
        assertEquals("Not Connected", text(activity, R.id.fh_tv_connection_toggle));
        // The flag arrives as a BitmapDrawable only after the image has been fetched, so its
        // arrival is awaited.
        waitFor(() -> ((android.widget.ImageView) activity.findViewById(R.id.fh_iv_server_flag)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.image_slider)).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fh_native_ads_holder).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fh_custom_banner_ads).getVisibility());
        // A non-null interstitial here shows that the ad load callback already ran during
        // launchHome.
        assertNotNull(AdmobWrapper.interstitialAdBFC);
        // A successful start caches the raw answer under app_data, which later tests rely on when
        // the server fails.
        assertTrue(PreferencesUtils.getStringSinglePrefs("app_data", "").contains("free_servers"));
    }

    @Test
    public void startWithoutAdsOrBannersShowsHomeAndTheCustomDialog() {
        // The replacements run in order: every ad unit id is emptied, the banners key is renamed
        // so no banner list is found, every "enabled": "false" becomes "true", and the last
        // replacement then forces custom_banner_details back to false whatever the third one left.
        // It matches only with the newline and six-space indent shown.
        StubServer.appData = StubServer.appData.replaceAll("\"ad_unit_id\": \"[^\"]*\"", "\"ad_unit_id\": \"\"")
                .replace("\"banners\": [", "\"none\": [").replace("\"enabled\": \"false\"", "\"enabled\": \"true\"")
                .replace("\"custom_banner_details\": {\n      \"enabled\": \"true\"", "\"custom_banner_details\": {\n      \"enabled\": \"false\"");
        MainActivity activity = AppHost.launchHome();
        assertNull(AdmobWrapper.interstitialAdBFC);
        assertEquals(View.GONE, activity.findViewById(R.id.slideCard).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fh_native_ads_holder).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fh_custom_banner_ads).getVisibility());
        // With the banners and ads gone, the newest alert dialog is the custom dialog that the
        // flipped enabled flag switched on.
        AlertDialog custom = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Hello", ((TextView) custom.findViewById(R.id.dc_title)).getText().toString());
        custom.findViewById(R.id.dc_btn_click).performClick();
        assertEquals("https://example.org/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void randomSelectionFromARangeOfOneServerKeepsTheSavedOne() {
        // Lowering the random range's upper bound to 1 leaves server id 1 as the only possible
        // pick, so random selection can give only Germany on both starts.
        StubServer.appData = StubServer.appData.replace("\"max_random_server_id\": \"2\"", "\"max_random_server_id\": \"1\"")
                .replace("\"default_server_selection\": \"saved\"", "\"default_server_selection\": \"random\"");
        AppHost.launchHome(); // saves the only server in the range
        assertEquals("Germany", text(AppHost.launchHome(), R.id.fh_tv_server_name));
    }

    @Test
    public void offlineShowsNetworkErrorAndRetryLoads() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The network is saved before being cleared so that it can be restored later; with no
        // active network the start stops at the network error dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = launchUntilDialog("Network Error");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The network must be restored before Retry is pressed, because the retry checks
        // connectivity again and would otherwise show the same dialog.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> AppHost.home(activity) != null);
    }

    @Test
    public void unreadableAnswerUsesAFreshCacheOrShowsServerError() {
        AppHost.launchHome();
        StubServer.appData = "<html>bad gateway</html>";
        // The second start gets an unreadable answer but still reaches home from the cache.
        AppHost.launchHome(); // the cache saved by the first start is fresh
        // After the save time is rewritten, the third start no longer uses the cache: it shows the
        // server error and reports a Network_Exception event.
        PreferencesUtils.setStringSinglePref("app_data_save_time", "100000");
        launchUntilDialog("Server Error");
        assertEquals("Network_Exception", lastReceived("event").get("event_name"));
    }

    @Test
    public void errorStatusShowsInvalidServerResponse() {
        setStatus("error");
        launchUntilDialog("Invalid Server Response");
        // A readable answer whose status is not success also reports Network_Exception, but with a
        // different dialog title.
        assertEquals("Network_Exception", lastReceived("event").get("event_name"));
    }

    @Test
    public void blockedDeviceShowsTheBlockedDialog() {
        setStatus("device_blocked");
        launchUntilDialog("your device is blocked");
        // A blocked answer is still cached under app_data, unlike the blocked-country answer
        // tested below.
        assertTrue(PreferencesUtils.getStringSinglePrefs("app_data", "").contains("device_blocked"));
    }

    @Test
    public void disconnectActionReusesTheSavedData() throws Exception {
        AppHost.launchHome();
        String saved = ServersUtils.SELECTED_SERVER.getString("vpn_server_en_title");
        // The server's answer is now unreadable, so home can appear only from data that was saved
        // earlier.
        StubServer.appData = "not json";
        // A launch with the FROM_DISCONNECT_BTN action reuses the saved data and the saved server
        // instead of failing.
        MainActivity activity = AppHost.launch(new Intent("FROM_DISCONNECT_BTN"));
        waitFor(() -> AppHost.home(activity) != null && AppHost.home(activity).isVisible());
        assertEquals(saved, text(activity, R.id.fh_tv_server_name));
    }

    @Test
    public void updateDialogOpensTheLinkAndSendsAnEvent() {
        StubServer.appData = StubServer.appData.replace("\"latest_version\": \"3\"", "\"latest_version\": \"4\"")
                .replace("\"force_update_enabled\": \"false\"", "\"force_update_enabled\": \"true\"");
        MainActivity activity = AppHost.launchHome();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New version : 4", ((TextView) dialog.findViewById(R.id.du_update_version)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.du_update_later).getVisibility()); // forced
        dialog.findViewById(R.id.du_update_now).performClick();
        assertEquals("https://example.org/update", shadowOf(activity).getNextStartedActivity().getDataString());
        // The event name ends with the advertised version, here 4.
        assertEquals("UPDATE_BUTTON_CLICK_4", lastReceived("event").get("event_name"));
    }

    @Test
    public void reviewPromptRunsAtTheOpenThreshold() {
        // Lowering the threshold to 2 opens means the second start hits it, and the counter saved
        // as "2" confirms the count.
        StubServer.appData = StubServer.appData.replace("\"google_review_show_steps\": \"3\"", "\"google_review_show_steps\": \"2\"");
        AppHost.launchHome();
        // The event count after the first start is the baseline; the prompt's outcome must add at
        // least one event after the second start.
        int events = StubServer.received.size();
        AppHost.launchHome();
        assertEquals("2", PreferencesUtils.getStringSinglePrefs("user_app_open_steps", "0"));
        // no Play Store on the host: the real review library reports its failure
        assertTrue(lastReceived("event").get("event_name").startsWith("GOOGLE_REVIEW_"));
        assertTrue(StubServer.received.size() > events);
    }

    @Test
    public void blockedCountryShowsTheDialogAndItsButtonOpensTheLink() {
        // Only the country is changed; the app data itself is left as it is.
        StubServer.country = "KP";
        MainActivity activity = AppHost.launch(new Intent(Intent.ACTION_MAIN));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Not available", ((TextView) dialog.findViewById(R.id.dc_title)).getText().toString());
        dialog.findViewById(R.id.dc_btn_click).performClick();
        assertEquals("https://example.org/blocked", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("BLOCKED_COUNTRY_DIALOG_CLICK", lastReceived("event").get("event_name"));
        assertNull(AppHost.home(activity));
        assertEquals("", PreferencesUtils.getStringSinglePrefs("app_data", "")); // not cached
        // a later start in the same process already knows the country, and is blocked too
        MainActivity again = AppHost.launch(new Intent(Intent.ACTION_MAIN));
        // Comparing dialog instances makes the wait end only when the second launch has shown a
        // dialog of its own.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        assertEquals("Not available", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dc_title)).getText().toString());
        assertNull(AppHost.home(again));
    }

    @Test
    public void contactReportReachesTheServer() {
        MainActivity activity = AppHost.launchHome();
        AtomicReference<String> answer = new AtomicReference<>();
        // The five flags and two strings are sent as one contact request, and the callback records
        // the status from the JSON answer.
        ApiMethods.setUserContact(activity, true, false, false, true, false, "slow at night", "me@example.org",
                response -> answer.set(response.getJSONResponse().optString("status")));
        waitFor(() -> answer.get() != null);
        assertEquals("success", answer.get());
        Map<String, String> contact = lastReceived("contact");
        assertEquals("slow at night", contact.get("description"));
        // Flags arrive at the server as the strings "true" and "false".
        assertEquals("true", contact.get("servers_issue"));
        assertEquals("false", contact.get("ads_issue"));
    }
}
