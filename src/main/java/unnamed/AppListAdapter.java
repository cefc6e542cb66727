/*
 * Shows installed packages as RecyclerView rows with an icon, a label and a lock icon, and lets a
 * tap toggle that package's lock. Rows are bound by position from the packageInfos list, and their
 * lock state is read from and written to LockedAppsStore. A tap flips the lock icon out. After 200
 * ms a runnable toggles the lock, swaps the drawable, broadcasts APP_LOCKED or APP_UNLOCKED and
 * flips the icon back in.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrilix.brown.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppViewHolder> {

    private List<PackageInfo> packageInfos;
    private Context context;
    PackageManager packageManager;
    private Drawable lockedIcon;
    private Drawable unlockedIcon;

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        bindAppRow(holder, position);
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRowViewHolder(parent, viewType);
    }

    public AppListAdapter(List<PackageInfo> apps, Context context) {
        Log.w("msg", "apps"+apps);
        Log.w("msg", "context"+context);
        this.packageInfos = apps;
        this.context = context;
        packageManager = context.getPackageManager();
        // Both lock drawables are built once here and shared by every row. The locked one takes
        // the theme's primary color as it is at construction time, so a later theme change shows
        // only in a newly built adapter.
        lockedIcon = new IconicsDrawable(context, FontAwesome.Icon.faw_lock).color(ThemeManager.getPrimaryColor()).sizeDp(20);
        unlockedIcon = new IconicsDrawable(context, FontAwesome.Icon.faw_unlock).color(ContextCompat.getColor(context, R.color.lock_disabled_dark)).sizeDp(20);
    }

    public AppViewHolder createRowViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.
                from(parent.getContext()).inflate(R.layout.app_row, parent, false));
    }

    /**
     * Text and background colors are set on every bind, so a recycled row never keeps another
     * row's colors.
     */
    public void bindAppRow(AppViewHolder rowViewHolder, int position) {
        String packageName = packageInfos.get(position).packageName;
        rowViewHolder.iconView.setImageDrawable(AppIconLoader.getIcon(packageName));
        rowViewHolder.nameView.setText(AppUtils.getAppLabel(packageName));
        rowViewHolder.nameView.setTextColor(Color.parseColor("#000000"));
        rowViewHolder.rowLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        // The drawable reflects the database state at the moment of binding.
        if (LockedAppsStore.isLocked(packageName)) {
            rowViewHolder.lockIcon.setImageDrawable(lockedIcon);
        } else {
            rowViewHolder.lockIcon.setImageDrawable(unlockedIcon);
        }
        // A new listener is attached on every bind and captures this holder and the bound index,
        // so a click acts on the package at that index in packageInfos.
        rowViewHolder.rowLayout.setOnClickListener(new RowClickListener(rowViewHolder, position));
    }

    @Override
    public int getItemCount() {
        return packageInfos.size();
    }

    /**
     * Click handler that holds the row's holder and list index, which its nested runnable reads
     * after the delay.
     */
    class RowClickListener implements View.OnClickListener {

        final AppViewHolder holder;
        final int position;

        RowClickListener(AppViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The flip-out lasts 200 ms, which matches the delay before the runnable runs.
            YoYo.with(Techniques.FlipOutX)
                    .duration(200)
                    .playOn(holder.lockIcon);
            // The 200 ms delay equals the flip-out duration, so the icon swaps while it is turned
            // edge-on.
            new Handler().postDelayed(new UnlockRunnable(), 200);
        }

        /**
         * Handler() with no arguments binds to the clicking thread's Looper, so this runs on the
         * UI thread. It toggles first and then rereads isLocked, so the icon and the broadcast
         * follow the stored state.
         */
        class UnlockRunnable implements Runnable {

            @Override
            public void run() {
                LockedAppsStore.toggleLock(packageInfos.get(position).packageName);
                if (LockedAppsStore.isLocked(packageInfos.get(position).packageName)) {
                    holder.lockIcon.setImageDrawable(lockedIcon);
                    // The broadcasts carry only an action string and no extras, so receivers learn
                    // that some app was locked or unlocked, not which one.
                    context.sendBroadcast(new Intent("APP_LOCKED"));
                } else {
                    holder.lockIcon.setImageDrawable(unlockedIcon);
                    context.sendBroadcast(new Intent("APP_UNLOCKED"));
                }
                // Flips the icon back in, already showing the new drawable.
                YoYo.with(Techniques.FlipInX)
                        .duration(500)
                        .playOn(holder.lockIcon);
            }
        }
    }

    
}
