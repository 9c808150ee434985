/*
 * Shows seven daily-wallpaper fragments in a tabbed view pager, with the toolbar acting as an
 * action bar that has up navigation. The screen is kept full screen with hidden navigation each
 * time the window regains focus. The binding is created in onCreate and released in onDestroy.
 */
package com.alnerex.a_lock.fragments.settings.daily_images.activity;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.alnerex.a_lock.R;

import unnamed.AppTabAdapter;
import unnamed.BaseActivity;
import unnamed.ChooseDailyWallpaperLayoutBinding;
import unnamed.DailyWallpaperFragment;
import unnamed.DataBinder;

public class ChooseDailyWallpaperActivity extends BaseActivity {

    private ChooseDailyWallpaperLayoutBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBinder.setContentView(this, R.layout.choose_daily_wallpaper_layout);

        binding.viewPager.setAdapter(new AppTabAdapter(getFragmentManager(), this, createImageFragments()));

        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flags are reapplied on every focus gain because the system clears the fullscreen and
        // hide-navigation flags when the user interacts. These layout and fullscreen flags need
        // API 16.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // IMMERSIVE_STICKY arrived in API 19. It is added to the current flags with OR so
                // that the flags set just above are kept.
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_choose_daily_wallpaper, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding.unbind();
    }

    private Fragment[] createImageFragments() {
        Fragment[] fragments = new Fragment[7];
        for (int title = 1; title <= fragments.length; title++) {
            fragments[title - 1] = DailyWallpaperFragment.newInstance(title, "file://" + getFilesDir().getPath() + "/images/" + title + ".jpg");
        }
        return fragments;
    }
}
