/*
 * Shows one image from a given path and lets the user take it as the wallpaper through the refresh
 * menu action. newInstance stores the path and an index in the arguments, and onCreateView starts
 * an asynchronous load whose WallpaperLoadListener keeps the bitmap and shows it in the bound
 * layout. Choosing refresh copies that bitmap into LockAccessibility.wallpaper and saves the path,
 * the index and the current time in the default preferences. Any menu item then triggers a back
 * press.
 */
package unnamed;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.alnerex.a_lock.R;
import com.alnerex.a_lock.accessibility.LockAccessibility;

public class DailyWallpaperFragment extends Fragment {

    ShowDailyWallpaperFragmentBinding binding;
    /**
     * Stays null until WallpaperLoadListener.onLoadingComplete runs, so choosing refresh before
     * the load finishes stores null as the lock wallpaper.
     */
    Bitmap bitmap;

    public static DailyWallpaperFragment newInstance(int index, String path) {

        DailyWallpaperFragment fragment = new DailyWallpaperFragment();
        Bundle args = new Bundle();
        args.putString("image_path", path);
        args.putInt("random_image_name", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        binding = DataBinder.inflate(inflater, R.layout.show_daily_wallpaper_fragment, container, false);

        DailyWallpaperManager.getImageLoader(getActivity())
                .loadImage(getArguments().getString("image_path"), new WallpaperLoadListener(this));

        setHasOptionsMenu(true);

        return binding.getRoot();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_refresh) {
            LockAccessibility.wallpaper = bitmap;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

            String wallpaperPath = getArguments().getString("image_path").replace("file://", "");

            prefs.edit().putString(DailyWallpaperManager.wallpaperPathKey, wallpaperPath)
                    .putInt("random_image_name", getArguments().getInt("random_image_name"))
                    .putLong("daily_images_timestamp", System.currentTimeMillis()).apply();
        }

        // Runs for every menu item, including ones not handled above, so each selection closes the
        // screen and is reported as consumed.
        getActivity().onBackPressed();
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding.unbind();
    }
}
