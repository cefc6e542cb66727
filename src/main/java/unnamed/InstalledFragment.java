/*
 * Fetches the theme list from the server when the fragment is created and shows, in a two-column
 * grid, the themes whose package is installed plus any whose package equals the fixed name also
 * excluded from the app list. onCreate enqueues the request; its callback hides the loading
 * indicator, builds a ThemeInfo for each kept theme, shows the empty view when none remain and
 * sets a new ThemeAdapter. It relies on onCreateView having assigned the views before the response
 * arrives.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrilix.brown.R;
import com.solrilix.brown.activities.ThemesFragment;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InstalledFragment extends Fragment {

    private RecyclerView recyclerView;
    private List<ThemeInfo> installedThemes;
    private ThemeAdapter adapter;
    CircleProgressBar loadingProgressBar;
    TextView loadingText;
    RelativeLayout emptyView;

    /**
     * Stores the page and title in the arguments bundle so they survive fragment recreation.
     */
    public static InstalledFragment newInstance(int page, String title) {

        InstalledFragment installedFragment = new InstalledFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        installedFragment.setArguments(args);
        return installedFragment;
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
                installedThemes = new ArrayList<ThemeInfo>();
                loadingProgressBar.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
                try {
                    for (int i = 0; i < response.body().themeList.size(); i++) {
                        // Keeps installed themes and, without checking installation, any theme
                        // whose package equals the fixed name ignoring case.
                        if (isPackageInstalled(response.body().themeList.get(i).packageName) ||
                                response.body().themeList.get(i).packageName.equalsIgnoreCase("com.solrilix.brown")) {
                            installedThemes.add(new ThemeInfo(
                                    response.body().themeList.get(i).themeName,
                                    response.body().themeList.get(i).packageName,
                                    response.body().themeList.get(i).primaryColor.trim(),
                                    response.body().themeList.get(i).primaryDarkColor.trim(),
                                    response.body().themeList.get(i).accentColor.trim(),
                                    response.body().themeList.get(i).pinPreview.trim(),
                                    response.body().themeList.get(i).patternPreview.trim()));

                            // Only kept themes are logged, unlike FeaturedFragment, which logs all
                            // of them.
                            Log.d("InstaledFragment", " ======= " + response.body().themeList.get(i).pinPreview + "\n" +
                                    response.body().themeList.get(i).patternPreview);
                        }
                    }
                    // An empty result shows the empty view; a non-empty one leaves it in whatever
                    // state the layout gave it.
                    if (installedThemes.size() == 0){
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    adapter = new ThemeAdapter(getActivity(), installedThemes);
                    recyclerView.setAdapter(adapter);
                } catch (Exception ex) {
                    // Any exception, such as a null body on an error response or a missing field
                    // reaching trim, is printed and leaves the grid with no adapter and the empty
                    // view unchanged.
                    ex.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ThemeListResponse> call, Throwable t) {
                loadingProgressBar.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
                // On failure the empty view is hidden too, so the screen shows neither themes nor
                // the empty message.
                emptyView.setVisibility(View.GONE);
                call.cancel();
            }
        });
    }

    /**
     * True unless getPackageInfo throws NameNotFoundException; uses the static
     * ThemesFragment.activity, which must already be set.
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

        // Inflates the same layout as FeaturedFragment; this fragment also looks up the r1 view as
        // its empty view.
        View rootView = inflater.inflate(R.layout.fragment_featued, container, false);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);

        loadingProgressBar =(CircleProgressBar) rootView.findViewById(R.id.AppLoadingProgressBar2);
        loadingText = (TextView) rootView.findViewById(R.id.loading2);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.theme_recyclerview);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.r1);
        recyclerView.setLayoutManager(layoutManager);

        return rootView;
    }

}
