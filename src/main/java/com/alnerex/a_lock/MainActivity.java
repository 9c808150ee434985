/*
 * Hosts the app's main screen: a view pager with a locked-apps tab and a settings tab, a search
 * box that filters the installed-app list, and a banner ad. Startup is staged through a static
 * Handler: CreateTask runs 80 ms after onCreate, HandlerStartTask after 1 s and ResumeTask 500 ms
 * after each resume. Helper classes call back in through the static call* methods. The app list
 * itself is never edited here; filtered or restored copies are sent to AppListFragment.uiHandler
 * as message 1006. On destroy the locked-app list is saved as JSON and shared static state is
 * cleared.
 */
package com.alnerex.a_lock;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;

import com.google.android.gms.ads.AdView;
import com.alnerex.a_lock.accessibility.LockAccessibility;
import com.alnerex.a_lock.helper.InstalledAppHolder;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import unnamed.ActivityMonitor;
import unnamed.AppListController;
import unnamed.AppListFragment;
import unnamed.AppTabAdapter;
import unnamed.BannerAdListener;
import unnamed.BannerRequest;
import unnamed.BaseActivity;
import unnamed.CrashReporter;
import unnamed.CreateTask;
import unnamed.DailyWallpaperManager;
import unnamed.DataBinder;
import unnamed.HandlerStartTask;
import com.google.gson.Gson;
import unnamed.MainHandlerCallback;
import unnamed.MainLayoutBinding;
import unnamed.AppUtils;
import unnamed.ReportingSetup;
import unnamed.ResumeTask;
import unnamed.SearchExpandListener;
import unnamed.SearchQueryListener;
import unnamed.SettingsFragment;
import unnamed.AppHelper;
import unnamed.LockScreen;

public class MainActivity extends BaseActivity {
  public static final Object lock = new Object();
  /**
   * Set to true in onResume and read in onDestroy to decide whether to end the process.
   */
  public static boolean resumed;
  /**
   * True while a non-empty search query is narrowing the list.
   */
  public static boolean searchFiltered = false;

  public static DisplayMetrics displayMetrics;
  /**
   * Shared with the helper tasks and callbacks; onDestroy nulls it, so onResume rebuilds it if
   * needed.
   */
  public static Handler handler;

  private MenuItem searchMenuItem;
  private SearchView searchView;
  private InputMethodManager inputMethodManager;
  private AdView adView;
  private BannerRequest adRequest;
  private MainLayoutBinding binding;
  private AppListController appListController;
  /**
   * Makes loadAd request an ad at most once per instance and lets toggleAdPlayback act only after
   * a load was started.
   */
  private boolean adLoaded = false;

  // Entry points for the helper classes in the unnamed package.
  public static void callSetupPager(MainActivity activity) {
    activity.setupPager();
  }

  public static void callLoadAd(MainActivity activity) {
    activity.loadAd();
  }

  public static void callStartEnableActivity(MainActivity activity, int titleId, int buttonId,
      boolean isAccessibilityEnabling) {
    activity.startEnableActivity(titleId, buttonId, isAccessibilityEnabling);
  }

  public static void callCheckPayFlow(MainActivity activity) {
    activity.checkPayFlow();
  }

  public static void callFilterApps(MainActivity activity, String text) {
    activity.filterApps(text);
  }

  public static void callClearSearch(MainActivity activity) {
    activity.clearSearch();
  }

  public static MainLayoutBinding getBinding(MainActivity activity) {
    return activity.binding;
  }

  private void initHandler() {
    handler = new Handler(new MainHandlerCallback(this));

    // The delayed start task runs after the handler exists, since it is posted to that same
    // handler.
    handler.postDelayed(new HandlerStartTask(this), TimeUnit.SECONDS.toMillis(1));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The splash theme is applied before super.onCreate, so the first frame uses it.
    setTheme(R.style.Theme_Splash);
    overridePendingTransition(R.anim.scale_up, R.anim.scale_down);
    super.onCreate(savedInstanceState);

    ReportingSetup.init(this, new CrashReporter());

    this.binding = DataBinder.setContentView(this, R.layout.main_activity_layout);
    this.inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
    displayMetrics = new DisplayMetrics();
    this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

    this.initHandler();

    // Initialisation continues in CreateTask after a short delay instead of inline in onCreate.
    handler.postDelayed(new CreateTask(this),
        80L);
  }

  @Override
  protected void onPause() {
    super.onPause();
    ActivityMonitor.detach();
    this.overridePendingTransition(R.anim.scale_up, R.anim.scale_down);
    // Leaving the screen resets any search, closes an open unlock dialog and pauses the ad.
    this.clearSearch();
    this.handleBackKey();
    this.toggleAdPlayback(false);
  }

  @Override
  protected void onResume() {
    super.onResume();

    ActivityMonitor.attach(this);

    // Scrollable tabs in landscape, fixed tabs otherwise.
    this.binding.tabLayout.setTabMode(this.getResources().getConfiguration().orientation ==
        Configuration.ORIENTATION_LANDSCAPE ? 0 : 1);
    this.overridePendingTransition(R.anim.scale_up, R.anim.scale_down);
    resumed = true;
    // onDestroy nulls the static handler, so a later resume has to create a new one before
    // posting.
    if (handler == null) {
      this.initHandler();
    }

    handler.postDelayed(new ResumeTask(this),
        TimeUnit.MILLISECONDS.toMillis(500));
    this.toggleAdPlayback(true);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    this.binding.setController(null);
    this.binding.unbind();
    // The locked-app list is stored as JSON under LockAccessibility.lockedAppsKey so it survives
    // the process.
    AppUtils.saveString(this, LockAccessibility.lockedAppsKey,
        new Gson().toJson(LockAccessibility.lockedApps));

    this.binding.viewPager.clearOnPageChangeListeners();
    this.binding.viewPager.removeAllViews();
    this.binding.contentLayout.removeAllViews();
    // Sending a null list to the fragment detaches it from the shared installed-app list.
    if (AppListFragment.uiHandler != null) {
      this.sendAppList(null);
    }

    this.binding.tabLayout.setOnTabSelectedListener(null);
    this.binding.tabLayout.removeAllViews();
    if (this.adView != null) {
      this.adView.removeAllViews();
      this.adView.setAdListener(null);
      this.adView.destroy();
    }

    if (LockAccessibility.handler != null) {
      LockAccessibility.handler.sendEmptyMessage(1004);
    }
    displayMetrics = null;
    handler = null;
    this.inputMethodManager = null;
    this.adView = null;
    this.adRequest = null;
    EnableActivity.handler = null;
    DailyWallpaperManager.resetImageLoader();
    if (resumed) {
      System.exit(0);
    }
    AppHelper.forceGarbageCollection();
    AppHelper.forceGarbageCollection();
  }

  @Override
  public void onTrimMemory(int level) {
    super.onTrimMemory(level);
    // Each of the five listed trim levels drops the cached app list the same way; other levels do
    // nothing.
    switch (level) {
      case TRIM_MEMORY_RUNNING_CRITICAL:
        this.clearCache();
        break;
      case TRIM_MEMORY_RUNNING_LOW:
        this.clearCache();
        break;
      case TRIM_MEMORY_RUNNING_MODERATE:
        this.clearCache();
        break;
      case TRIM_MEMORY_COMPLETE:
        this.clearCache();
        break;
      case TRIM_MEMORY_MODERATE:
        this.clearCache();
        break;
    }
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // For the back key, a handled unlock dialog consumes the event and super.onKeyUp is skipped;
    // every other key goes straight to super.
    return keyCode == KeyEvent.KEYCODE_BACK && this.handleBackKey() || super.onKeyUp(keyCode, event);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    this.getMenuInflater().inflate(R.menu.main_app_bar_menu, menu);
    // initSearchView must run first because it assigns searchMenuItem, which the next lines use.
    this.searchView = this.initSearchView(menu);
    this.searchMenuItem.setOnActionExpandListener(new SearchExpandListener(this));
    this.searchView.setOnQueryTextListener(new SearchQueryListener(this));
    this.binding.setController(
        this.appListController = new AppListController(this.binding, this.binding.contentLayout, this.searchMenuItem));
    return true;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    SettingsFragment.instance.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    this.binding.tabLayout.setTabMode(newConfig.orientation ==
        Configuration.ORIENTATION_LANDSCAPE ? 0 : 1);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.scale_up, R.anim.scale_down);
  }

  private void clearCache() {
    // Only acts if a cached list exists: it empties and drops it, notifies the fragment and
    // records "onLowMemory" in the default preferences.
    if (AppListFragment.installedApps != null) {
      AppListFragment.installedApps.clear();
      AppListFragment.installedApps = null;
      AppListFragment.uiHandler.sendEmptyMessage(
          1004);
      AppHelper.forceGarbageCollection();
      AppHelper.forceGarbageCollection();
      PreferenceManager.getDefaultSharedPreferences(this)
          .edit()
          .putBoolean("onLowMemory", true)
          .apply();
    }
  }

  private boolean handleBackKey() {
    boolean handled = false;
    // Only when an unlock dialog exists and the lock screen is locked is the key handled: settings
    // and list fragments are told, the dialog is hidden and true is returned.
    if (SettingsFragment.unlockDialog != null && LockScreen.locked) {
      handled = true;
      SettingsFragment.messageHandler.sendEmptyMessage(
          1);
      AppListFragment.uiHandler.sendEmptyMessage(
          1005);
      SettingsFragment.unlockDialog.hide(false);
    }
    return handled;
  }

  private void loadAd() {
    this.adView = (AdView) this.findViewById(R.id.adView);
    // With ads enabled the request happens on the first call only; with ads disabled the view is
    // destroyed and removed from the layout.
    if (!LockAccessibility.disabled && !this.adLoaded) {
      this.adLoaded = true;
      this.adView.setAdListener(new BannerAdListener(this));
      this.adRequest = new BannerRequest.Builder().build();
      this.adView.loadAd(this.adRequest);
    } else if (LockAccessibility.disabled) {
      this.adView.destroy();
      this.adView.setVisibility(View.GONE);
    }
  }

  private void toggleAdPlayback(boolean resume) {
    // Does nothing unless an ad load was started and ads are enabled.
    if (!LockAccessibility.disabled && this.adLoaded) {
      if (!resume) {
        this.adView.pause();
      } else {
        this.adView.resume();
      }
    }
  }

  private void clearSearch() {
    if (AppListFragment.uiHandler != null) {
      // Restores the full list, then resets the query with false so clearing does not count as a
      // submit, and hides the keyboard.
      this.sendAppList(AppListFragment.installedApps);
      if (this.searchView != null) {
        this.searchView.clearFocus();
        this.searchView.setQuery("", false);

        this.inputMethodManager.hideSoftInputFromWindow(this.searchView.getWindowToken(),
            InputMethodManager.HIDE_NOT_ALWAYS);
      }
    }
  }

  private SearchView initSearchView(Menu menu) {
    // Sets searchMenuItem as a side effect, then restyles the action view's plate, hint, text and
    // icons.
    this.searchMenuItem = menu.findItem(R.id.action_search);
    final SearchView result = (SearchView) this.searchMenuItem.getActionView();
    result.setIconifiedByDefault(false);
    result.setQueryHint(this.getResources().getString(R.string.main_search_tip));
    final EditText searchPlate = (EditText) result.findViewById(this.getResources()
        .getIdentifier(String.valueOf(new char[]{}), null, null));
    final ImageView searchIcon = (ImageView) result.findViewById(this.getResources()
        .getIdentifier(String.valueOf(new char[]{}), null, null));
    final ImageView closeIcon = (ImageView) result.findViewById(this.getResources()
        .getIdentifier(String.valueOf(new char[]{}), null,
            null));
    final View plate = result.findViewById(this.getResources()
        .getIdentifier(String.valueOf(new char[]{}), null, null));
    plate.setBackgroundResource(R.drawable.search_view_background);
    searchPlate.setHintTextColor(AppHelper.getColorCompat(this, R.color.replace));
    searchPlate.setTextColor(Color.WHITE);
    searchIcon.setImageResource(R.drawable.ic_mediation_white_24dp);
    int padding = this.getResources().getDimensionPixelSize(
        R.dimen.search_view_icon_padding);
    searchIcon.setPadding(padding, padding, padding, padding);
    closeIcon.setImageResource(R.drawable.ic_close_white_24dp);
    return result;
  }

  private void filterApps(String text) {
    if (AppListFragment.uiHandler != null && AppListFragment.installedApps != null) {
      // An empty query turns filtering off and restores the full list.
      if (text.length() == 0) {
        MainActivity.searchFiltered = false;
        this.sendAppList(AppListFragment.installedApps);
      } else {
        MainActivity.searchFiltered = true;
        // The list is cloned so removals never touch the cached installed-app list.
        final ArrayList<InstalledAppHolder> copy = (ArrayList<InstalledAppHolder>) AppListFragment.installedApps
            .clone();
        for (int i = 0; i < copy.size(); i++) {
          // Case-insensitive substring match: with "ma", entries "Maps" and "Mail" stay and
          // "Camera" is dropped.
          if (!copy.get(i).name.toLowerCase().contains(text.toLowerCase())) {
            copy.remove(i);
            // Stepping back after a removal makes the next pass check the element that shifted
            // into index i.
            i--;
          }
        }
        this.sendAppList(copy);
      }
    }
  }

  private void sendAppList(ArrayList<InstalledAppHolder> list) {
    final Message message = new Message();
    // Every list update for the fragment uses what 1006 with the list, possibly null, as obj.
    message.what = 1006;
    message.obj = list;
    AppListFragment.uiHandler.sendMessage(message);
  }

  private void setupPager() {
    this.binding.viewPager.setAdapter(new AppTabAdapter(
        this.getFragmentManager(),
        this,
        new Fragment[] { new AppListFragment(), new SettingsFragment() },
        R.string.main_locked_apps, R.string.main_settings));
    this.binding.viewPager.setCurrentItem(0);
    this.setupTabs();
  }

  private void setupTabs() {
    this.binding.tabLayout.setTabGravity(0);
    // Unselected tab text is white at alpha 127, about half opacity; the selected tab is solid
    // white.
    this.binding.tabLayout.setTabTextColors(Color.argb(127, 255, 255, 255), Color.WHITE);
    this.binding.tabLayout.setTabsFromPagerAdapter(this.binding.viewPager.getAdapter());
    this.binding.tabLayout.setupWithViewPager(this.binding.viewPager);
  }

  private void startEnableActivity(int titleId, int buttonId,
      boolean isAccessibilityEnabling) {
    final Intent enableIntent = new Intent(this, EnableActivity.class)
        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    enableIntent
        .putExtra("is_accessibility_enabling_extra", isAccessibilityEnabling)
        .putExtra("text_extra", this.getString(titleId))
        .putExtra("button_extra", this.getString(buttonId));
    this.startActivity(enableIntent);
  }

  private void checkPayFlow() {
    if (this.getIntent() != null) {
      final boolean shouldVerifyOrder = this.getIntent()
          .getBooleanExtra("extra_should_launch_pay_flow", false);
      // The pay-flow step runs only when the launching intent carries extra_should_launch_pay_flow
      // set to true.
      if (shouldVerifyOrder) {
        LockAccessibility.handler.sendEmptyMessage(1005);
      }
    }
  }

}
