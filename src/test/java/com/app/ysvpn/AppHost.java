package com.app.ysvpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.lib.v2ray.V2rayController;
import com.app.lib.v2ray.services.V2rayVPNService;
import com.app.ysvpn.fragments.HomeFragment;
import com.app.ysvpn.utils.AppConfigs;
import com.app.ysvpn.utils.ads.admob.AdmobWrapper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Does the host's part for the tests and the start: stub server, launch, looper, services. */
public final class AppHost {

    /** Starts (or resets) the stub server and the app's static state between runs in one JVM. */
    public static void reset() throws Exception {
        StubServer.start("DE");
        StubServer.received.clear();
        // Stops any tunnel a previous test left running, before the connection state is read.
        V2rayController.StopV2ray(RuntimeEnvironment.getApplication());
        // These static fields outlive a test in the same JVM. Each is put back to its start value
        // so no test depends on the order of runs.
        AppConfigs.USER_COUNTRY = "";
        AppConfigs.APP_DATA = null;
        HomeFragment.VPN_CONNECTION_STATE = HomeFragment.VPN_DISCONNECTED;
        HomeFragment.LAST_VPN_CONNECTION_STATE = HomeFragment.VPN_DISCONNECTED;
        HomeFragment.drawer = null;
        AdmobWrapper.interstitialAdBFC = null;
        AdmobWrapper.nativeAds = null;
        AdmobWrapper.admobNativeAds = null;
    }

    public static MainActivity launch(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Launches MainActivity as the launcher does and runs the looper until Home shows. */
    public static MainActivity launchHome() {
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        // The fragment is looked up by its tag and must exist and be visible.
        waitFor(() -> home(activity) != null && home(activity).isVisible());
        return activity;
    }

    public static HomeFragment home(MainActivity activity) {
        return (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("HomeFragment");
    }

    /** Runs the main looper (and its clock) while worker threads answer, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // Twenty seconds of real time overall. Each poll advances the looper's clock by 50 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!settled(condition)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // A real pause, so worker threads get time to answer.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the looper's clock run for a second: transactions, animations, posted work. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only the wait for worker threads started by the idled work matters here; the condition
        // is always true.
        settled(() -> true);
    }

    /**
     * Checks the condition once the app's worker threads (requests, pings, the connection test)
     * have ended, as they soon do on a device, so none posts to the screen after the next tap.
     */
    private static boolean settled(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        // A thread counts as the app's when any of its frames is in a com.app. class. Up to 5 s is
        // spent waiting for them, then the condition is checked anyway.
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().entrySet().stream()
                .anyMatch(thread -> thread.getKey() != Thread.currentThread() && Arrays.stream(thread.getValue())
                        .anyMatch(frame -> frame.getClassName().startsWith("com.app.")))) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return condition.getAsBoolean();
    }

    /** Draws frames as the display would, so animations (the drawer's slide) run. */
    public static void frames(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the activity must be laid out first.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Forty frames of 20 ms each give 800 ms of animation clock.
        for (int i = 0; i < 40; i++) {
            screen.draw(new Canvas(bitmap));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Creates the VPN service the app started, as Android would. */
    public static V2rayVPNService runStartedService() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Flags 0 and startId 1, as for a first start.
        return Robolectric.buildService(V2rayVPNService.class, started).create().startCommand(0, 1).get();
    }

    /** The texts shown in a view tree, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view's whole subtree is skipped, so texts under a GONE parent are left out.
        if (view.getVisibility() != View.VISIBLE) return texts;
        // Empty texts are not listed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
