/*
 * Shows installed apps that have a launcher entry, sorted by label, with a tab for all of them, a
 * tab for locked ones, and a search box matching package names. onCreateView finds the views and
 * starts LoadAppsTask: onPreExecute hides the list and tabs, doInBackground builds a sorted list
 * into allApps, and onPostExecute shows it, registers the lock receiver and asks for the options
 * menu. Tab clicks and search changes each build a fresh AppListAdapter from allApps. onPause and
 * onDestroy cancel the load, and onResume restarts it if it never finished. A first-run dialog can
 * lock a fixed package list.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrilix.brown.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppListFragment extends Fragment implements SearchView.OnQueryTextListener {

    private RecyclerView appRecyclerView;
    private AppListAdapter adapter;
    private MenuItem searchItem;
    private TextView allAppsText;
    private TextView lockedAppsText;
    private SearchView searchView;
    private View rootView;
    private RelativeLayout lockedAppsTab, allAppsTab;
    private LinearLayout filterTab;
    private TextView loadingText;

    /**
     * The load in progress or last run; onResume and the recommended-apps confirm replace it, and
     * onPause and onDestroy cancel it.
     */
    private LoadAppsTask loadTask;

    /**
     * Replaced with a freshly loading ad by loadInterstitialAd, which runs at creation and after
     * every shown ad is closed.
     */
    private InterstitialAd interstitialAd;

    private CircleProgressBar loadingProgressBar;
    private BroadcastReceiver lockReceiver;
    /**
     * Set by LoadAppsTask off the main thread. Each load assigns a new, sorted list rather than
     * filling or clearing this one.
     */
    private List<PackageInfo> allApps = new ArrayList<>();
    /**
     * Refreshed from LockedAppsStore by updateLockedAppCount after each load and each lock
     * broadcast.
     */
    private int lockedCount = 0;
    private FrameLayout frameLayout;


    /**
     * Written as 0 by showAllApps and 1 by showLockedApps; search and load results are always
     * drawn from the full allApps list instead of from this mode.
     */
    private int filterMode = 0;
    /*
    * 0 = All
    * 1 = Locked
    * */

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_applist, container, false);

        // findViews must come before the load starts, because execute() runs onPreExecute at once
        // on this thread and it hides views that findViews assigns; the tab listeners likewise
        // need the tabs and the ad.
        findViews();
        loadInterstitialAd();
        setTabListeners();

        LockFlags.lockFlag = 1;
        loadTask = new LoadAppsTask();
        loadTask.execute();

        // Both dialog buttons call setLockRecommendApps and the dialog can't be cancelled, so it
        // appears on every creation until one button is pressed.
        if (!LockedAppsStore.isLockRecommendApps()) {
            showRecommendedDialog();
            DeviceAdminManager.lockInstaller();
        }

        return rootView;
    }

    private void showRecommendedDialog() {

        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(R.string.lock_recommended_apps)
                .setMessage(R.string.lock_recommended_apps_detail)
                .setPositiveButton(android.R.string.yes, new RecommendedAppsConfirmListener())
                .setNegativeButton(android.R.string.no, new RecommendedAppsCancelListener())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This fragment asks for its menu only in onPostExecute, so searchItem and searchView stay
        // null until a load has finished.
        inflater.inflate(R.menu.menu_main, menu);
        searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getString(R.string.search_apps));
        searchView.setOnSearchClickListener(new SearchClickListener());
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit to the SearchView's default handling; filtering already
        // happened on each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {

        // Filters the full allApps list whatever tab is chosen, then scrolls to the top and swaps
        // in a new adapter on every text change.
        List<PackageInfo> packageInfos = filterByQuery(allApps, s);
        appRecyclerView.scrollToPosition(0);
        adapter = new AppListAdapter(packageInfos, getActivity());
        appRecyclerView.setAdapter(adapter);
        return true;
    }

    private List<PackageInfo> filterByQuery(List<PackageInfo> apps, String query) {

        // Matches package names, not labels, with both sides lowercased: the query "Notes" becomes
        // "notes" and matches com.example.notes. An empty query matches every entry, since
        // contains("") is always true, so the result is a full copy in the same order.
        query = query.toLowerCase();
        List<PackageInfo> items = new ArrayList<>();

        for (PackageInfo data : apps) {

            String text = data.packageName;
            text = text.toLowerCase();

            if (text.contains(query)) {
                items.add(data);
            }
        }
        return items;
    }

    private List<PackageInfo> filterLockedApps(List<PackageInfo> apps) {

        // Keeps allApps' label order, asking LockedAppsStore about each package at call time, so
        // apps locked since the last load are included.
        List<PackageInfo> result = new ArrayList<>();
        for (PackageInfo app : apps) {
            if (LockedAppsStore.isLocked(app.packageName))
                result.add(app);
        }
        return result;
    }

    class SearchClickListener implements View.OnClickListener {

        /**
         * Opening the search box switches to the all-apps tab, matching where search results come
         * from.
         */
        @Override
        public void onClick(View view) {
            showAllApps();
        }
    }

    private void setTabListeners() {
        allAppsTab.setOnClickListener(new AllAppsTabListener());
        lockedAppsTab.setOnClickListener(new LockedTabListener());
    }

    class AllAppsTabListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            // When an ad is ready the tab switch waits for it to be closed; otherwise it happens
            // at once.
            if (interstitialAd.isLoaded()) {

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // Requests the next ad before switching, since this one has been shown.
                        loadInterstitialAd();
                        showAllApps();
                    }
                });

                interstitialAd.show();
            } else {
                showAllApps();
            }

        }

    }

    /**
     * Recolours the tabs to mark all-apps as chosen and shows every loaded app, dropping any
     * search filter.
     */
    private void showAllApps() {
        filterMode = 0;
        lockedAppsText.setTextColor(Color.parseColor("#ffffff"));
        allAppsText.setTextColor(Color.parseColor("#A0A0A0"));
        lockedAppsTab.setBackgroundColor(Color.parseColor("#202020"));
        allAppsTab.setBackgroundColor(Color.parseColor("#FF262626"));

        List<PackageInfo> p = filterByQuery(allApps, "");
        adapter.notifyDataSetChanged();
        adapter = new AppListAdapter(p, getActivity());
        appRecyclerView.setAdapter(adapter);
    }

    class LockedTabListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            showLockedApps();
        }
    }


    private void showLockedApps() {
        filterMode = 1;

        { // Search View
            // Closes the search box so a query isn't left showing over the locked list.
            MenuItemCompat.collapseActionView(searchItem);
            searchView.setIconified(true);
            MenuItemCompat.collapseActionView(searchItem);
            searchView.setIconified(true);
        }

        lockedAppsTab.setBackgroundColor(Color.parseColor("#FF262626"));
        allAppsTab.setBackgroundColor(Color.parseColor("#202020"));
        lockedAppsText.setTextColor(Color.parseColor("#A0A0A0"));
        allAppsText.setTextColor(Color.parseColor("#ffffff"));

        adapter = new AppListAdapter(filterLockedApps(allApps), getActivity());
        appRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A cancelled AsyncTask skips onPostExecute, so the list stays hidden until onResume starts
        // a new load and it completes.
        loadTask.cancel(true);
    }

    /**
     * Runs from onCreateView and again from onResume; each run re-reads the same views from
     * rootView and reapplies colours, without touching the data or adapter.
     */
    private void findViews() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        appRecyclerView = (RecyclerView) rootView.findViewById(R.id.app_recyclerview);
        appRecyclerView.setLayoutManager(layoutManager);

        frameLayout = (FrameLayout) rootView.findViewById(R.id.framlayout);
        frameLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        appRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"));

        loadingProgressBar = (CircleProgressBar) rootView.findViewById(R.id.AppLoadingProgressBar1);
        loadingText = (TextView) rootView.findViewById(R.id.loading1);
        loadingProgressBar.setColorSchemeColors(ThemeManager.getColorScheme());

        allAppsTab = (RelativeLayout) rootView.findViewById(R.id.filter_tab_allapps);
        lockedAppsTab = (RelativeLayout) rootView.findViewById(R.id.filter_tab_lockedapps);
        allAppsText = (TextView) rootView.findViewById(R.id.filter_tab_allapps_text);
        lockedAppsText = (TextView) rootView.findViewById(R.id.filter_tab_lockedapps_text);
        filterTab = (LinearLayout) rootView.findViewById(R.id.filter_tab);

    }

    public void updateLockedAppCount() {
        Log.w("msg", "updateLockedAppCount");
        // Stores the count in lockedCount, but the label below is set to the fixed locked_apps
        // string, not the number.
        lockedCount = LockedAppsStore.countLockedApps();
        // A broadcast can arrive while the fragment is detached, and getResources would then
        // throw, so the label is only updated when added.
        if (isAdded())
            lockedAppsText.setText(getResources().getText(R.string.locked_apps));
    }


    class AppLockReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each APP_LOCKED or APP_UNLOCKED broadcast refreshes only the count; the shown list
            // is not rebuilt.
            updateLockedAppCount();
        }

    }

    /**
     * Registers a receiver for the APP_LOCKED and APP_UNLOCKED actions.
     */
    private void registerLockReceiver() {
        Log.w("msg", "registerAppLockedBroadcast");
        IntentFilter filter = new IntentFilter();
        filter.addAction("APP_LOCKED");
        filter.addAction("APP_UNLOCKED");
        // Each load ends here, so the receiver of an earlier load is replaced rather than kept.
        if (lockReceiver != null) {
            getActivity().unregisterReceiver(lockReceiver);
        }
        lockReceiver = new AppLockReceiver();
        getActivity().registerReceiver(lockReceiver, filter);
    }

    /**
     * Its pre and post steps run on the main thread and touch views; doInBackground runs on a
     * worker thread and ends by assigning allApps.
     */
    class LoadAppsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.w("msg", "LoadAppsAsync");
            // Hidden tabs block switching while the list is rebuilt; onResume also reads
            // filterTab's visibility to tell an unfinished load from a finished one.
            appRecyclerView.setVisibility(View.GONE);
            filterTab.setVisibility(View.GONE);
            loadingProgressBar.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
        }


        @Override
        protected Void doInBackground(Void... v) {

            final PackageManager pm = AppContextHolder.context.getPackageManager();
            List<PackageInfo> packages = InstalledPackages.installedPackages();

            // A new list is built rather than the old one cleared, so a list an adapter or a search
            // already holds is not changed mid-load. It replaces allApps once sorted.
            List<PackageInfo> apps = new ArrayList<>();

            for (PackageInfo p : packages) {

                // Keeps only packages the launcher can start, so packages with no launch activity
                // are not listed.
                if (pm.getLaunchIntentForPackage(p.packageName) != null) {

                    // Leaves out one fixed package name, the same one the imported R class and
                    // InstalledFragment use.
                    if (!p.packageName.equals("com.solrilix.brown")) {

                        apps.add(p);
                    }
                }

            }

            Collections.sort(apps, new AppLabelComparator());
            allApps = apps;
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);

            // Restores the list and tabs hidden in onPreExecute.
            appRecyclerView.setVisibility(View.VISIBLE);
            filterTab.setVisibility(View.VISIBLE);
            loadingProgressBar.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);

            Log.w("msg", "appsAdapter" + String.valueOf(adapter));
            // Shows the full list even if the locked tab was chosen before the load.
            adapter = new AppListAdapter(allApps, getActivity());
            appRecyclerView.setAdapter(adapter);

            // The receiver is registered only once a load completes, then replaced after each
            // later one, and the count is refreshed right away.
            registerLockReceiver();
            updateLockedAppCount();
            // Only now is the options menu, and with it the search box, requested.
            setHasOptionsMenu(true);
        }

        class AppLabelComparator implements Comparator<PackageInfo> {

            @Override
            public int compare(PackageInfo pi1, PackageInfo pi2) {
                return compareByLabel(pi1, pi2);
            }

            public int compareByLabel(PackageInfo pi1, PackageInfo pi2) {
                // Compares lowercased labels, so case doesn't split the order: plain String order
                // puts "Zebra" before "apple" since 'Z' is 90 and 'a' is 97, but lowercased
                // "apple" comes first. Labels are looked up again on every comparison.
                return AppContextHolder.context.getPackageManager().getApplicationLabel(pi1.applicationInfo).toString().toLowerCase()
                        .compareTo(AppContextHolder.context.getPackageManager().getApplicationLabel(pi2.applicationInfo).toString().toLowerCase());
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a load still running so its onPostExecute doesn't touch the views of a destroyed
        // fragment.
        loadTask.cancel(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-finds the views and resets the all-apps label colour each time the fragment resumes.
        findViews();
        allAppsText.setTextColor(Color.parseColor("#A0A0A0"));
        // Restarts only a load that onPause cancelled before it finished: a cancelled task with
        // the tabs visible had already completed, and a task never cancelled is left alone.
        if (loadTask.isCancelled() && filterTab.getVisibility() != View.VISIBLE) {
            loadTask = new LoadAppsTask();
            loadTask.execute();
        }
    }

    public void loadInterstitialAd() {
        // Needs an attached fragment for getContext and getString; the ad unit comes from the
        // interestial string resource.
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getString(R.string.interestial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }


    class RecommendedAppsConfirmListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // The fixed names below are passed to LockedAppsStore as they are, without checking
            // which are installed.
            ArrayList<String> lockList = new ArrayList<>();
            Log.w("msg", "lockList" + lockList);
            lockList.add("com.android.vending");
            lockList.add("com.facebook.katana");
            lockList.add("com.instagram.android");
            lockList.add("com.snapchat.android");
            lockList.add("com.facebook.orca");
            lockList.add("com.whatsapp");
            lockList.add("com.google.android.talk");
            lockList.add("com.viber.voip");
            lockList.add("com.skype.raider");
            lockList.add("com.turkcell.bip");
            lockList.add("com.twitter.android");
            lockList.add("com.google.android.apps.photos");
            lockList.add("com.android.settings");
            lockList.add("com.turkcell.bip");
            lockList.add("com.estrongs.android.pop");
            lockList.add("com.google.android.apps.plus");
            lockList.add("tv.periscope.android");
            lockList.add("com.google.android.apps.messaging");
            lockList.add("com.tencent.mm");
            lockList.add("jp.naver.line.android");
            lockList.add("com.android.mms");
            lockList.add("com.sec.android.gallery3d");
            lockList.add("com.sec.android.app.myfiles");
            lockList.add("org.telegram.messenger");
            lockList.add("com.google.android.gm");
            lockList.add("com.google.android.apps.tachyon");
            lockList.add("com.google.android.apps.fireball");

            for (String str : lockList) {
                LockedAppsStore.lockApp(str);
            }

            // The running load is cancelled and a new one started so the list is rebuilt after
            // locking.
            loadTask.cancel(true);
            loadTask = new LoadAppsTask();
            loadTask.execute();

            Toast.makeText(getActivity(), R.string.recommended_apps_locked, Toast.LENGTH_SHORT).show();
            // Marks the offer as handled so onCreateView won't show the dialog again.
            LockedAppsStore.setLockRecommendApps();
        }
    }

    class RecommendedAppsCancelListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // Declining also marks the offer handled, so the dialog is not shown again.
            LockedAppsStore.setLockRecommendApps();
        }
    }

}
