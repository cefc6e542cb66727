/*
 * Robolectric tests of the home screen's app list. Setup installs three launchable packages and
 * one without a launcher activity, runs AsyncTasks inline, opens the list and idles the main
 * looper. Each test then answers the recommended-apps dialog that opening the list shows. The
 * helpers lay out the RecyclerView at a fixed size so its rows exist, then read labels and lock
 * icons from those rows.
 */
package com.solrilix.brown;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrilix.brown.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import unnamed.LockedAppsStore;

import static com.solrilix.brown.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app list in the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppListTest {

    private ActivityController<MainActivity> controller;
    private MainActivity home;

    /**
     * A launchable app gets an activity with a MAIN/LAUNCHER filter. The label goes into
     * ApplicationInfo.name, and that name is what the list rows show.
     */
    private static void install(String packageName, String label, boolean launchable) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = label;
        ShadowPackageManager packages = shadowOf(app().getPackageManager());
        packages.installPackage(info);
        if (launchable) {
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            packages.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packages.addIntentFilterForActivity(main, filter);
        }
    }

    @Before
    public void openAppList() {
        // Runs AsyncTask work on the calling thread, so the list finishes loading during idle()
        // with no background executor.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        install("com.example.zebra", "Zebra", true);
        install("com.example.camera", "camera", true);
        install("com.example.bank", "Bank", true);
        install("com.example.sync", "Sync", false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        home = controller.get();
        home.findViewById(R.id.app_list).performClick();
        idle();
    }

    private RecyclerView list() {
        RecyclerView list = home.findViewById(R.id.app_recyclerview);
        // A RecyclerView creates its child rows only when laid out, so every helper call measures
        // and lays it out again to pick up the latest data.
        list.measure(0, 0);
        list.layout(0, 0, 320, 800);
        return list;
    }

    private List<String> shownLabels() {
        RecyclerView list = list();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.list_app_name_textview)).getText().toString());
        }
        return labels;
    }

    private Drawable lockIcon(int row) {
        return ((ImageView) list().getChildAt(row).findViewById(R.id.list_app_checkbox)).getDrawable();
    }

    @Test
    public void listsLaunchableAppsByLabelWithTabsAndSearchAndATapLocksOrUnlocks() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(LockedAppsStore.isLockRecommendApps());
        assertFalse(LockedAppsStore.isLocked("com.whatsapp"));
        // The labels are sorted ignoring case, which puts the lower-case camera between Bank and
        // Zebra. Sync, which has no launcher activity, is absent.
        assertEquals(List.of("Bank", "camera", "Zebra"), shownLabels());

        // Unlocked rows share one drawable instance, so assertSame before the tap and
        // assertNotSame after it detect the change of icon.
        assertSame(lockIcon(0), lockIcon(1));
        list().getChildAt(1).performClick();
        // Lets the delayed main-looper work triggered by the tap run before the store and the
        // icons are checked.
        idleFor(200);
        assertTrue(LockedAppsStore.isLocked("com.example.camera"));
        assertNotSame(lockIcon(0), lockIcon(1));
        // After a lock, the app has a receiver registered for the APP_LOCKED action.
        assertTrue(shadowOf(app()).hasReceiverForIntent(new Intent("APP_LOCKED")));

        home.findViewById(R.id.filter_tab_lockedapps).performClick();
        assertEquals(List.of("camera"), shownLabels());
        home.findViewById(R.id.filter_tab_allapps).performClick();
        home.findViewById(R.id.action_search).performClick();
        EditText query = home.findViewById(R.id.search_src_text);
        // The search also matches the package name: "example.b" finds com.example.bank, whose
        // label alone would not match.
        query.setText("example.b");
        assertEquals(List.of("Bank"), shownLabels());

        // With the query cleared, the full list returns, so row 1 is camera again.
        query.setText("");
        list().getChildAt(1).performClick();
        idleFor(200);
        assertFalse(LockedAppsStore.isLocked("com.example.camera"));
        assertSame(lockIcon(0), lockIcon(1));
    }

    @Test
    public void theRecommendedAppsDialogLocksThePresetList() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Leaving and coming back while the list reloads starts the load again.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // After a single main-looper task the load is still under way and the filter tabs stay
        // hidden.
        assertEquals(View.GONE, home.findViewById(R.id.filter_tab).getVisibility());
        controller.pause().resume();
        idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.filter_tab).getVisibility());
        // Choosing yes locks the preset packages even though none of them was installed in setup.
        assertTrue(LockedAppsStore.isLocked("com.whatsapp"));
        assertTrue(LockedAppsStore.isLocked("com.android.settings"));
        assertTrue(LockedAppsStore.isLocked("com.android.packageinstaller"));
        assertTrue(LockedAppsStore.isLockRecommendApps());
        assertEquals(string(R.string.recommended_apps_locked), toast());
    }
}
