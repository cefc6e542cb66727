package unnamed;

import android.content.pm.PackageManager;
import android.os.Bundle;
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

/**
 * Shows, in a two-column grid, the remote themes whose package is not installed on the device.
 */
public class FeaturedFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private List<ThemeInfo> themes;
    private ThemeAdapter adapter;
    CircleProgressBar loadingProgressBar;
    TextView loadingText;

    public static FeaturedFragment newInstance(int someInt, String someTitle) {

        FeaturedFragment featuedFragment = new FeaturedFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", someInt);
        args.putString("someTitle", someTitle);
        featuedFragment.setArguments(args);
        return featuedFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The request starts in onCreate, before onCreateView. The callback relies on the views
        // having been inflated by the time a response arrives.
        ThemeListApi themeListApi = ApiClientHolder
                .createApiClient()
                .a(ThemeListApi.class);

        themeListApi.getThemes().a(new avt<ThemeListResponse>() {

            @Override
            public void a(avr<ThemeListResponse> call, awb<ThemeListResponse> response) {
                // Rebuilt on each response, so a repeated callback does not append duplicates.
                themes = new ArrayList<>();
                loadingProgressBar.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);

                // A null themeList or a null color or preview field throws inside this block. The
                // exception is caught and printed, no adapter is set, and the grid stays empty.
                try {
                    for (int i = 0; i < response.a().themeList.size(); i++) {
                        // Installed themes are left out here and shown by InstalledFragment
                        // instead.
                        if (!isPackageInstalled(response.a().themeList.get(i).packageName)) {
                            themes.add(new ThemeInfo(
                                    response.a().themeList.get(i).themeName,
                                    response.a().themeList.get(i).packageName,
                                    response.a().themeList.get(i).primaryColor.trim(),
                                    response.a().themeList.get(i).primaryDarkColor.trim(),
                                    response.a().themeList.get(i).accentColor.trim(),
                                    response.a().themeList.get(i).pinPreview.trim(),
                                    response.a().themeList.get(i).patternPreview.trim()
                            ));
                        }
                        Log.d("FeaturedFragment", " ======= " + response.a().themeList.get(i).pinPreview + "\n" +
                                response.a().themeList.get(i).patternPreview);
                    }
                    adapter = new ThemeAdapter(getActivity(), themes);
                    recyclerView.setAdapter(adapter);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void a(avr<ThemeListResponse> call, Throwable t) {
                loadingProgressBar.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
                call.a();
            }
        });

    }

    /**
     * True when the package manager finds the name. ThemesFragment.activity must be set before
     * this runs.
     */
    private boolean isPackageInstalled(String packageName) {

        PackageManager packageManager = ThemesFragment.activity.getPackageManager();
        boolean found = true;
        try {
            packageManager.getPackageInfo(packageName, 1);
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
