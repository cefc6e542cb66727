/*
 * Runs the themes screen against a local HTTP server from ThemeServer; its address reaches the app
 * through the themes.server system property. The server is started once for the class on a free
 * port and stopped afterwards, with the JVM name property set and then restored. Responses arrive
 * on other threads, so waitFor alternates real sleeps with main-looper time until the grids fill
 * or the loading bars hide. Each tab's fragment is found by class in the activity's fragment
 * manager, and its grid is read child by child.
 */
package com.solrilix.brown;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrilix.brown.activities.MainActivity;
import com.solrilix.brown.activities.ThemesFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import themeserver.ThemeServer;
import unnamed.FeaturedFragment;
import unnamed.InstalledFragment;
import unnamed.LockedAppsStore;
import unnamed.ThemeManager;

import static com.solrilix.brown.TestSupport.*;
import static org.junit.Assert.*;

/**
 * The themes screen against the theme list server of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemesTest {

    /**
     * Shared by every test in the class; the tests read its bound port from its address.
     */
    private static HttpServer server;
    private static String vmName;

    @BeforeClass
    public static void startServer() throws Exception {
        // As on a device, where Retrofit hands its results to the main thread.
        vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        // Port 0 lets the system pick a free port.
        server = ThemeServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
        // Puts the JVM name back and drops the server address, so later test classes see neither.
        System.setProperty("java.vm.name", vmName);
        System.clearProperty("themes.server");
    }

    /**
     * Polls up to 500 rounds of 10 ms sleep plus 20 ms of looper time, which is about 5 s of real
     * waiting, and then asserts the condition. The sleep gives the network threads time, and
     * idleFor runs whatever they posted.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idleFor(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Returns the root view of the first fragment of the given class; a missing tab fails the
     * test.
     */
    private static View page(ThemesFragment themes, Class<? extends Fragment> tab) {
        for (Fragment fragment : themes.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(tab + " not shown");
    }

    private static RecyclerView grid(ThemesFragment themes, Class<? extends Fragment> tab) {
        return page(themes, tab).findViewById(R.id.theme_recyclerview);
    }

    /**
     * Reads only the children the RecyclerView has laid out, in order.
     */
    private static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.theme_name)).getText().toString());
        }
        return names;
    }

    private static ImageView preview(RecyclerView grid, int position) {
        return grid.getChildAt(position).findViewById(R.id.theme_preivew);
    }

    @Test
    public void tabsListTheServersThemesAndTappingOneAppliesItOrOffersItsStorePage() throws Exception {
        // Set before the activity is built so that its requests go to the local server.
        System.setProperty("themes.server", "http://localhost:" + server.getAddress().getPort());
        ThemesFragment themes = Robolectric.buildActivity(ThemesFragment.class).setup().get();
        RecyclerView featured = grid(themes, FeaturedFragment.class);
        RecyclerView installed = grid(themes, InstalledFragment.class);
        // The server lists two featured themes and one installed theme. Previews load separately,
        // hence the second wait.
        waitFor(() -> featured.getChildCount() == 2 && installed.getChildCount() == 1);
        assertEquals(List.of("Ocean", "Forest"), names(featured));
        assertEquals(List.of("Brown"), names(installed));
        waitFor(() -> preview(featured, 0).getDrawable() != null && preview(installed, 0).getDrawable() != null);

        // Tapping the installed theme applies its primary and accent colours, and a newly built
        // home screen's toolbar uses the primary one.
        preview(installed, 0).performClick();
        assertEquals(Color.parseColor("#795548"), ThemeManager.getPrimaryColor());
        assertEquals(Color.parseColor("#FFAB40"), ThemeManager.getAccentColor());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Color.parseColor("#795548"), ((ColorDrawable) home.findViewById(R.id.toolbar).getBackground()).getColor());
        // Drops one started activity so the next check reads the intent that the store dialog
        // starts.
        nextStarted();

        // A featured theme opens a dialog, and its positive button opens that theme's market page.
        preview(featured, 0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.solrilix.brown.theme.ocean", nextStarted().getDataString());

        // The rate button opens the app's market page and marks the rate-to-unlock step as done.
        themes.findViewById(R.id.themes_rate_now_button).performClick();
        assertEquals("market://details?id=com.sampleapps.locker", nextStarted().getDataString());
        assertTrue(LockedAppsStore.isRateToUnlockCompleted());
    }

    @Test
    public void withTheServerDownTheTabsStopLoadingAndStayEmpty() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket leaves a port with nothing listening, so every
        // request is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("themes.server", "http://localhost:" + closedPort);
        ThemesFragment themes = Robolectric.buildActivity(ThemesFragment.class).setup().get();
        for (Class<? extends Fragment> tab : List.of(FeaturedFragment.class, InstalledFragment.class)) {
            View loading = page(themes, tab).findViewById(R.id.AppLoadingProgressBar2);
            // Each tab hides its loading bar after the failure and never gets an adapter.
            waitFor(() -> loading.getVisibility() == View.GONE);
            assertNull(grid(themes, tab).getAdapter());
        }
    }
}
