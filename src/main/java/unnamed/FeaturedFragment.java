/*
 * Fetches the theme list from the server when the fragment is created and shows, in a two-column
 * grid, only the themes whose package is not installed. onCreate enqueues the request; its
 * callback hides the loading indicator, builds a ThemeInfo per uninstalled theme and sets a new
 * ThemeAdapter. The callback uses views that only onCreateView assigns, so it relies on the
 * response arriving after the view exists.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrilix.brown.R;
import com.solrilix.brown.activities.ThemesFragment;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeaturedFragment extends Fragment {

    private RecyclerView recyclerView;
    private List<ThemeInfo> themes;
    private ThemeAdapter adapter;
    CircleProgressBar loadingProgressBar;
    TextView loadingText;

    /**
     * Stores the page and title in the arguments bundle, which the framework keeps across fragment
     * recreation.
     */
    public static FeaturedFragment newInstance(int page, String title) {

        FeaturedFragment featuredFragment = new FeaturedFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        featuredFragment.setArguments(args);
        return featuredFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeListApi themeListApi = ApiClientHolder
                .createApiClient()
                .create(ThemeListApi.class);

        themeListApi.getThemes().enqueue(new Callback<ThemeListResponse>() {

            @Override
            public void onResponse(Call<ThemeListResponse> call, Response<ThemeListResponse> response) {
                // Starts a new list on each response instead of adding to an earlier one.
                themes = new ArrayList<>();
                loadingProgressBar.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);

                // Any exception while building the list, such as a null body on an error response
                // or a missing colour field reaching trim, is printed and leaves the grid without
                // an adapter; the loading indicator is already hidden by then.
                try {
                    for (int i = 0; i < response.body().themeList.size(); i++) {
                        // Installed themes are skipped here; InstalledFragment shows those
                        // instead.
                        if (!isPackageInstalled(response.body().themeList.get(i).packageName)) {
                            themes.add(new ThemeInfo(
                                    response.body().themeList.get(i).themeName,
                                    response.body().themeList.get(i).packageName,
                                    response.body().themeList.get(i).primaryColor.trim(),
                                    response.body().themeList.get(i).primaryDarkColor.trim(),
                                    response.body().themeList.get(i).accentColor.trim(),
                                    response.body().themeList.get(i).pinPreview.trim(),
                                    response.body().themeList.get(i).patternPreview.trim()
                            ));
                        }
                        // Logs the preview fields of every theme, installed or not.
                        Log.d("FeaturedFragment", " ======= " + response.body().themeList.get(i).pinPreview + "\n" +
                                response.body().themeList.get(i).patternPreview);
                    }
                    adapter = new ThemeAdapter(getActivity(), themes);
                    recyclerView.setAdapter(adapter);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ThemeListResponse> call, Throwable t) {
                loadingProgressBar.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
                // Cancels the failed call; the grid is left empty with no retry.
                call.cancel();
            }
        });

    }

    /**
     * Returns true when the package manager finds the package and false when getPackageInfo throws
     * NameNotFoundException, for example for a theme never installed; it goes through the static
     * ThemesFragment.activity, so that activity must be set first.
     */
    private boolean isPackageInstalled(String packageName) {

        PackageManager packageManager = ThemesFragment.activity.getPackageManager();
        boolean found = true;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }
        return found;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_featued, container, false);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);

        loadingProgressBar =(CircleProgressBar) rootView.findViewById(R.id.AppLoadingProgressBar2);
        loadingText = (TextView) rootView.findViewById(R.id.loading2);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.theme_recyclerview);
        recyclerView.setLayoutManager(layoutManager);

        return rootView;
    }
}
