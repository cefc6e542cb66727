/*
 * Lists themes with a name and a Picasso-loaded preview per row and applies the one the user taps.
 * A tap first checks whether the theme's package is installed; if it is not, a dialog offers its
 * store page. For installed themes, even positions try a Facebook interstitial, then an AdMob one,
 * and apply the theme when an ad closes or when none is loaded. Odd positions apply at once.
 * Applying saves the package and colors through ThemeManager, sets the waiting flag and rebinds
 * every row so the highlight moves.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrilix.brown.R;
import com.solrilix.brown.activities.ThemesFragment;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {

    /**
     * The adapter keeps the caller's list reference and reads it by position in every bind and
     * click.
     */
    private List<ThemeInfo> themes;
    private Activity activity;

    public ThemeAdapter(Activity activity, List<ThemeInfo> themes) {
        this.activity = activity;
        this.themes = themes;
    }

    public ThemeViewHolder createThemeViewHolder(ViewGroup parent, int viewType) {
        return new ThemeViewHolder(LayoutInflater.
                from(parent.getContext()).inflate(R.layout.theme_item, parent, false));
    }

    /**
     * position is final so the click listeners can capture it. It is the index as of this bind.
     */
    public void bindThemeItem(ThemeViewHolder holder, final int position) {
        holder.nameView.setText("" + themes.get(position).name);
        // The saved lock type picks the preview. pattern_lock, compared ignoring case, shows the
        // pattern preview, and any other type shows the PIN preview. The default matches
        // LockedAppsStore.getLockType.
        if (PrefsHelper.getString(PrefKeys.lockTypeKey, "pattern_lock").equalsIgnoreCase("pattern_lock")) {
            Picasso.with(activity).load(themes.get(position).patternPreview).into(holder.previewView);
        } else {
            Picasso.with(activity).load(themes.get(position).pinPreview).into(holder.previewView);
        }
        // The row whose package matches ThemeManager's saved package turns light gray. Every other
        // row is reset to white, which recycled rows need.
        if (themes.get(position).packageName.equalsIgnoreCase(ThemeManager.getPackageName())) {
            holder.setView.setBackgroundColor(Color.LTGRAY);
        } else {
            holder.setView.setBackgroundColor(Color.WHITE);
        }
        holder.previewView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isThemeInstalled(themes.get(position).packageName)) {
                    // Every other theme shows an ad before it is applied
                    if (position % 2 == 0) {
                        // When isAdLoaded() is false, the theme still gets applied through the AdMob
                        // path.
                        if (ThemesFragment.fbInterstitial.isAdLoaded()) {
                            // The shared interstitial's listener is replaced on every tap, so the
                            // position from the latest tap is the one applied.
                            ThemesFragment.fbInterstitial.setAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {

                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    // Applying waits for dismissal, so the theme changes only
                                    // after the ad is gone.
                                    ThemesFragment.loadFacebookAd();
                                    applyTheme(position);
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    // On an ad error the AdMob path runs next, and it applies the
                                    // theme whether or not its own ad is loaded.
                                    applyThemeWithAd(position);
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {

                                }

                                @Override
                                public void onAdClicked(Ad ad) {

                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {

                                }
                            });
                            ThemesFragment.fbInterstitial.show();
                        } else {
                            applyThemeWithAd(position);
                        }
                    } else {
                        applyTheme(position);
                    }
                } else {
                    // When the theme is not installed nothing is applied; the dialog only offers
                    // the store page.
                    new AlertDialog.Builder(activity)
                            .setTitle("Download Theme")
                            .setMessage("Theme is not install, please dopwnload with this.")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String appPackageName = themes.get(position).packageName;
                                    try {
                                        // The market scheme opens the store app. If nothing
                                        // handles it, ActivityNotFoundException sends the user to
                                        // the web page instead.
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    } catch (ActivityNotFoundException anfe) {
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                // Declining just closes the dialog.
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                }
            }
        });
    }

    /**
     * Second ad path. applyTheme runs when the AdMob ad closes, after a new interstitial is
     * requested, or runs at once if no ad is loaded.
     */
    public void applyThemeWithAd(final int position) {
        if (ThemesFragment.interstitialAd.isLoaded()) {
            ThemesFragment.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    ThemesFragment.loadInterstitial();
                    applyTheme(position);
                }
            });
            ThemesFragment.interstitialAd.show();
        } else {
            applyTheme(position);
        }
    }

    public void applyTheme(int position) {

        // The dark flag is always saved as false here. setThemeChangeWaiting records the pending
        // change, and notifyDataSetChanged rebinds every row so the gray highlight moves to the
        // new theme.
        ThemeManager.saveTheme(themes.get(position).packageName, themes.get(position).colorPrimary, themes.get(position).colorPrimaryDark, themes.get(position).colorAccent, false);
        LockedAppsStore.setThemeChangeWaiting(true);
        Toast.makeText(activity, "Applied successfully...", Toast.LENGTH_SHORT).show();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    /**
     * Holds the preview image, name and highlight container of one theme row, each looked up once
     * per inflated view.
     */
    public class ThemeViewHolder extends RecyclerView.ViewHolder {

        ImageView previewView;
        TextView nameView;
        RelativeLayout setView;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            previewView = (ImageView) itemView.findViewById(R.id.theme_preivew);
            nameView = (TextView) itemView.findViewById(R.id.theme_name);
            setView = (RelativeLayout) itemView.findViewById(R.id.theme_set);
        }
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, int position) {
        bindThemeItem(holder, position);
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createThemeViewHolder(parent, viewType);
    }

    /**
     * A package counts as installed when PackageManager can return its info, and
     * NameNotFoundException means it is not. The GET_ACTIVITIES detail is fetched but discarded.
     */
    private boolean isThemeInstalled(String packageName) {
        PackageManager pm = activity.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

}
