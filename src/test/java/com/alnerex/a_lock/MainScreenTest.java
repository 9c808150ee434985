/*
 * Robolectric tests of the main screen and of the app-list rescan. Most tests fake installed apps
 * through the shadow package manager. They connect a LockAccessibility instance by calling its
 * onServiceConnected reflectively, launch MainActivity, and poll the list with waitUntil.
 * waitUntil idles the looper and also sleeps in real time between checks. Statics on the service,
 * the activity and the fragments outlive each test, so resetStatics clears them first. Two tests
 * call AppHelper.loadInstalledApps directly and check the returned list and change records.
 */
package com.alnerex.a_lock;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alnerex.a_lock.accessibility.LockAccessibility;
import com.alnerex.a_lock.helper.InstalledAppHolder;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.AppHelper;
import unnamed.AppListFragment;
import unnamed.AppLockInfo;
import unnamed.AppUtils;
import unnamed.ListChange;
import unnamed.LockScreen;
import unnamed.SearchQueryListener;
import unnamed.SettingsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, started as the launcher starts it, with the accessibility service connected as the system connects it. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The Robolectric application in which the fake packages, preferences and files live.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetStatics() {
        // Static fields survive between tests in the same JVM; a stale handler, locked-apps map or
        // lock flag would carry one test's state into the next.
        LockAccessibility.connected = false;
        LockAccessibility.lockedApps = null;
        LockAccessibility.handler = null;
        MainActivity.handler = null;
        MainActivity.searchFiltered = false;
        AppListFragment.installedApps = null;
        AppListFragment.uiHandler = null;
        SettingsFragment.unlockDialog = null;
        LockScreen.locked = false;
        LockAccessibility.wallpaper = null;
    }

    @Test
    public void launcherStartsTheMainScreenWithTwoTabsAndTheListPageAndAsksForTheService() {
        MainActivity activity = launch();
        // Child 0 of the tab layout is the strip holding one view per tab; the first two must read
        // the list and settings titles, in that order.
        ViewGroup strip = (ViewGroup) MainActivity.getBinding(activity).tabLayout.getChildAt(0);
        assertEquals(Arrays.asList(activity.getString(R.string.main_locked_apps), activity.getString(R.string.main_settings)),
                Arrays.asList(((TextView) strip.getChildAt(0)).getText().toString(), ((TextView) strip.getChildAt(1)).getText().toString()));
        // The list page's refresh layout must be visible, so the pager shows page 0.
        assertNotNull(find(activity.getWindow().getDecorView(), SwipeRefreshLayout.class));

        // The service is never connected here, so ResumeTask's 500 ms post sends the user to
        // EnableActivity in accessibility mode.
        idle(500);
        Intent enable = shadowOf(activity).getNextStartedActivity();
        assertEquals(EnableActivity.class.getName(), enable.getComponent().getClassName());
        assertTrue(enable.getBooleanExtra("is_accessibility_enabling_extra", false));
        // Lets the list load end, so it doesn't run on into the next test.
        waitForTheList(activity);
    }

    @Test
    public void listShowsTheStoredListThenTheRescanWithLockedAppsFirstAndStopsTheSpinner() {
        // Mixed-case labels test the order: the expected rows put alpha before Mango, so names are
        // compared ignoring case.
        install("org.example.zebra", "Zebra");
        install("org.example.alpha", "alpha");
        install("org.example.mango", "Mango");
        connect();
        // An empty code with unlock time 0 marks Zebra as locked under the common code.
        LockAccessibility.lockedApps.put("org.example.zebra", new AppLockInfo("", 0L, false));
        // Seeds the saved list file with one entry that isn't installed, so rows come from storage
        // before the rescan adds the installed apps.
        AppUtils.saveString(app, AppHelper.appListFileName,
                new Gson().toJson(Collections.singletonList(new InstalledAppHolder("Stored", "org.example.stored"))));
        MainActivity activity = launch();
        waitUntil(() -> rowTitles(activity).size() == 5);

        // The locked Zebra comes first, and the rest follow by name: "a lock" sorts before "alpha"
        // because the space precedes "l".
        assertEquals(Arrays.asList("Zebra", "A Lock", "alpha", "Mango", "Stored"), rowTitles(activity));
        // The rescan writes alpha's icon to files/icons, named after its package.
        assertTrue(new File(app.getFilesDir(), "icons/org.example.alpha.png").exists());
        // The spinner stops 2 s after the rescan is shown, so 2.1 s of looper time passes before
        // it is checked.
        idle(2100);
        assertFalse(find(activity.getWindow().getDecorView(), SwipeRefreshLayout.class).isRefreshing());
    }

    @Test
    public void switchLocksTheAppUndoRestoresItAndTheLockSurvivesAServiceRestart() {
        install("org.example.alpha", "alpha");
        LockAccessibility service = connect();
        // With 0 stored under extraFlagKey, locking is allowed. The test below, which leaves it
        // unset, sees the switch spring back.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(LockScreen.extraFlagKey, 0).commit();
        MainActivity activity = launch();
        waitUntil(() -> rowTitles(activity).contains("alpha"));

        lockSwitch(activity, "alpha").performClick();
        assertNotNull(LockAccessibility.lockedApps.get("org.example.alpha"));
        // Gives the snackbar 300 ms of looper time to appear before it is searched for.
        idle(300);
        Snackbar.SnackbarLayout bar = find(activity.getWindow().getDecorView(), Snackbar.SnackbarLayout.class);
        assertTrue(texts(bar).contains(activity.getString(R.string.snackbar_app_locked, "alpha")));
        // The snackbar's action button undoes the lock, so alpha leaves the map again.
        find(bar, android.widget.Button.class).performClick();
        assertNull(LockAccessibility.lockedApps.get("org.example.alpha"));

        idle(300);
        lockSwitch(activity, "alpha").performClick();
        // Destroying the service drops the static map. A fresh connect must bring alpha's lock
        // back, which shows the second tap was stored.
        service.onDestroy();
        assertNull(LockAccessibility.lockedApps);
        connect();
        assertNotNull(LockAccessibility.lockedApps.get("org.example.alpha"));
    }

    @Test
    public void withNoLockSetUpTheSwitchSpringsBackAndTheSettingsPageIsAskedFor() {
        install("org.example.alpha", "alpha");
        connect();
        MainActivity activity = launch();
        waitUntil(() -> rowTitles(activity).contains("alpha"));

        CompoundButton lockSwitch = lockSwitch(activity, "alpha");
        lockSwitch.performClick();
        // With no unlock method stored, the switch returns to off and nothing is added to the map.
        assertFalse(lockSwitch.isChecked());
        assertNull(LockAccessibility.lockedApps.get("org.example.alpha"));
        assertTrue(texts(find(activity.getWindow().getDecorView(), Snackbar.SnackbarLayout.class))
                .contains(activity.getString(R.string.hint_set_unlock_method_first)));
        // the settings page is asked for (opening it is the settings screen's own job)
        assertTrue(MainActivity.handler.hasMessages(1));
    }

    @Test
    public void aTapShowsTheRowDetailsAndThePatternOptionOpensThePatternLockToSetItUp() {
        install("org.example.alpha", "alpha");
        connect();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(LockScreen.extraFlagKey, 0).commit();
        // Overlay permission and a small wallpaper bitmap are both set before launch; the final
        // checks look at the overlay window and its background over the image.
        ShadowSettings.setCanDrawOverlays(true);
        LockAccessibility.wallpaper = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        MainActivity activity = launch();
        waitUntil(() -> rowTitles(activity).contains("alpha"));
        lockSwitch(activity, "alpha").performClick();
        idle(300);

        // The switch's parent is the row; tapping the row expands its details, and 1.2 s of looper
        // time passes before they are measured.
        View row = (View) lockSwitch(activity, "alpha").getParent();
        row.performClick();
        idle(1200);
        // each control and its word lie inside the expanded row
        int[][] controls = {{2131689622, R.id.detail_text_1, R.string.row_own_pattern},
                {R.id.detail_a, R.id.detail_text_2, R.string.row_own_pin}, {R.id.detail_b, R.id.detail_text_3, R.string.row_main_code}};
        for (int[] control : controls) {
            assertEquals(activity.getString(control[2]), ((TextView) row.findViewById(control[1])).getText().toString());
            for (int id : new int[]{control[0], control[1]}) {
                View view = row.findViewById(id);
                assertTrue(view.isShown() && view.getHeight() > 0 && view.getRight() <= row.getWidth() && view.getBottom() <= row.getHeight());
            }
        }
        assertEquals(activity.getString(R.string.row_reset), ((TextView) row.findViewById(R.id.detail_b)).getText().toString());
        // Tapping the first control opens the lock screen to set up alpha's own code, and
        // LockScreen.locked turns true at once.
        row.findViewById(2131689622).performClick();
        assertTrue(LockScreen.locked);
        // the pattern screen shows, with the wallpaper state the lock screen gave it (transparent over the image)
        View dot = null;
        // Every window the shadow window manager holds is searched; the last one that contains the
        // first dot wins.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            dot = view.findViewById(R.id.dot_0) != null ? view.findViewById(R.id.dot_0) : dot;
        }
        idle(100);
        assertTrue(dot.isShown());
        // Two levels above a dot is the view whose background must be fully transparent (color 0).
        View pattern = (View) dot.getParent().getParent();
        assertEquals(0, ((ColorDrawable) pattern.getBackground()).getColor());
    }

    @Test
    public void rotationKeepsTheActivityAndAMemoryTrimClearsTheListUntilItReloads() {
        install("org.example.alpha", "alpha");
        connect();
        // Built directly rather than through launch(), so the controller is kept for the
        // configuration change and the pause and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Two rows: this app's own and alpha.
        waitUntil(() -> rowTitles(activity).size() == 2);
        waitForTheList(activity);

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Robolectric recreates the activity unless it handles the change itself, so getting the
        // same instance back means MainActivity keeps it.
        controller.configurationChange(landscape);
        assertTrue(controller.get() == activity);

        // A running-low trim empties the list within 100 ms, and the next resume reloads both
        // rows.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        idle(100);
        assertEquals(0, rowTitles(activity).size());
        controller.pause().resume();
        waitUntil(() -> rowTitles(activity).size() == 2);
        waitForTheList(activity);
    }

    @Test
    public void searchFiltersTheListByNameAndAnEmptyTextShowsAllAgain() {
        install("org.example.alpha", "alpha");
        install("org.example.mango", "Mango");
        connect();
        MainActivity activity = launch();
        waitUntil(() -> rowTitles(activity).size() == 3);

        // Calls the listener directly instead of typing into the SearchView; "MAN" still matches
        // Mango despite the case, and alpha drops out.
        new SearchQueryListener(activity).onQueryTextChange("MAN");
        waitUntil(() -> rowTitles(activity).equals(Collections.singletonList("Mango")));
        // Empty text restores all three rows, this app's own included.
        new SearchQueryListener(activity).onQueryTextChange("");
        waitUntil(() -> rowTitles(activity).size() == 3);
    }

    @Test
    public void rescanAddsNewAppsAndDropsRemovedOnesWithTheirLocks() {
        install("org.example.alpha", "alpha");
        connect();
        // A lock on an app that isn't installed, so the rescan can be seen dropping it.
        LockAccessibility.lockedApps.put("org.example.gone", new AppLockInfo("", 0L, false));
        // Only alpha and this app are installed, so both Gone and Beta are stale entries.
        ArrayList<InstalledAppHolder> saved = new ArrayList<>(Arrays.asList(new InstalledAppHolder("Gone", "org.example.gone"),
                new InstalledAppHolder("A Lock", app.getPackageName()), new InstalledAppHolder("alpha", "org.example.alpha"),
                new InstalledAppHolder("Beta", "org.example.beta")));
        // Element 0 of the result is the new list and element 1 the change records, as the later
        // assertions read them.
        Object[] removed = new AppHelper().loadInstalledApps(app, saved);
        // Both uninstalled entries are removed, and Gone's lock goes with them.
        assertEquals(Arrays.asList("A Lock", "alpha"), names((List<InstalledAppHolder>) removed[0]));
        assertNull(LockAccessibility.lockedApps.get("org.example.gone"));

        install("org.example.zulu", "zulu");
        Object[] added = new AppHelper().loadInstalledApps(app, (ArrayList<InstalledAppHolder>) removed[0]);
        assertEquals(Arrays.asList("A Lock", "alpha", "zulu"), names((List<InstalledAppHolder>) added[0]));
        // Adding zulu yields exactly one change record.
        assertEquals(1, ((List<?>) added[1]).size());
    }

    @Test
    public void rescanFindsAnAppendedAppAfterTheResortAndSwapsAnUninstalledAppForANewOne() {
        install("org.example.alpha", "alpha");
        install("org.example.beta", "beta");
        install("org.example.zulu", "zulu");
        // alpha's stored label is outdated, so the re-sort after appending zulu moves zulu up
        Object[] added = new AppHelper().loadInstalledApps(app, new ArrayList<>(Arrays.asList(new InstalledAppHolder("A Lock", app.getPackageName()),
                new InstalledAppHolder("zz old", "org.example.alpha"), new InstalledAppHolder("beta", "org.example.beta"))));
        // If alpha keeps its stored name, the sorted order is A Lock, beta, zulu, zz old. Zulu was
        // appended at index 3 but sits at 2, so the record must say 2.
        assertEquals(names((List<InstalledAppHolder>) added[0]).indexOf("zulu"), ((List<ListChange>) added[1]).get(0).index);

        // Gone is uninstalled and beta is installed but missing from the stored list, so one entry
        // leaves and one joins, and the result must still come out sorted.
        Object[] swapped = new AppHelper().loadInstalledApps(app, new ArrayList<>(Arrays.asList(new InstalledAppHolder("A Lock", app.getPackageName()),
                new InstalledAppHolder("alpha", "org.example.alpha"), new InstalledAppHolder("Gone", "org.example.gone"), new InstalledAppHolder("zulu", "org.example.zulu"))));
        assertEquals(Arrays.asList("A Lock", "alpha", "beta", "zulu"), names((List<InstalledAppHolder>) swapped[0]));
    }

    @Test
    public void withoutTheServiceTheSwitchAndTheRowOptionsStayOff() {
        install("org.example.alpha", "alpha");
        // An unlock method is set up, so only the missing service keeps the switch off.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(LockScreen.extraFlagKey, 0).commit();
        MainActivity activity = launch();
        waitUntil(() -> rowTitles(activity).contains("alpha"));

        CompoundButton lockSwitch = lockSwitch(activity, "alpha");
        lockSwitch.performClick();
        assertFalse(lockSwitch.isChecked());
        ((View) lockSwitch.getParent()).performClick();
        idle(1200);
        // Inside the expanded row, the first control also refuses to turn on.
        CompoundButton pattern = ((View) lockSwitch.getParent()).findViewById(2131689622);
        pattern.performClick();
        assertFalse(pattern.isChecked());
        // The map stays null: without the service nothing was locked.
        assertNull(LockAccessibility.lockedApps);
    }

    @Test
    public void theListKeepsItsScrollPositionWhenTheScreenResumes() {
        // Twelve apps plus this app's own row give 13 rows, enough to scroll.
        for (int i = 0; i < 12; i++) {
            install("org.example.app" + i, "app" + i);
        }
        connect();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        waitUntil(() -> rowTitles(activity).size() == 13);
        waitForTheList(activity);
        RecyclerView list = find(activity.getWindow().getDecorView(), RecyclerView.class);
        // Scrolls the seventh row's top to the top edge; the same offset must come back after
        // pause and resume.
        int top = list.getChildAt(6).getTop();
        list.scrollTo(0, top);

        controller.pause().resume();
        idle(100);
        // The resume starts a reload; the scroll is checked only once its spinner has stopped.
        waitUntil(() -> !find(activity.getWindow().getDecorView(), SwipeRefreshLayout.class).isRefreshing());
        assertEquals(top, list.getScrollY());
    }

    /**
     * Resolves the launcher activity as the home screen would and requires it to be MainActivity;
     * 100 ms of looper time lets CreateTask's 80 ms post set up the pager.
     */
    private MainActivity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idle(100);
        return activity;
    }

    /**
     * Waits until the screen's list load has ended: rows show and the spinner that the load started has stopped (2 s
     * after the rescan is shown), so no load runs on into the next test. Before a reload, wait for the load before it,
     * or its late stop would end this wait early.
     */
    public static void waitForTheList(MainActivity activity) {
        waitUntil(() -> !rowTitles(activity).isEmpty()
                && !find(activity.getWindow().getDecorView(), SwipeRefreshLayout.class).isRefreshing());
    }

    /**
     * Builds and creates the service, then calls its protected onServiceConnected by reflection,
     * as the system does on binding; after this, lockedApps is loaded from storage.
     */
    private LockAccessibility connect() {
        LockAccessibility service = Robolectric.buildService(LockAccessibility.class).create().get();
        try {
            Method connected = AccessibilityService.class.getDeclaredMethod("onServiceConnected");
            connected.setAccessible(true);
            connected.invoke(service);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return service;
    }

    /**
     * Registers a fake package with a fixed label and a .Main activity that answers MAIN/LAUNCHER,
     * so a launcher query lists it.
     */
    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        PackageManager pm = app.getPackageManager();
        shadowOf(pm).installPackage(info);
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        shadowOf(pm).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(component, filter);
    }

    /**
     * Advances the paused main looper's clock, running each task that falls due within that time.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Checks up to 200 times. Each round runs 50 ms of looper time and sleeps 20 ms of real time,
     * at most 10 s of looper time and 4 s of wall time. The final assert turns a timeout into a
     * failure.
     */
    private static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Reads the title of each row currently laid out in the first visible RecyclerView; with no
     * list it returns an empty list.
     */
    private static List<String> rowTitles(MainActivity activity) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = find(activity.getWindow().getDecorView(), RecyclerView.class);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /**
     * Picks the row by its place among the laid-out rows; a title not on screen gives index -1,
     * for which getChildAt returns null.
     */
    private static CompoundButton lockSwitch(MainActivity activity, String title) {
        RecyclerView list = find(activity.getWindow().getDecorView(), RecyclerView.class);
        return (CompoundButton) list.getChildAt(rowTitles(activity).indexOf(title)).findViewById(R.id.lock_switch);
    }

    private static List<String> names(List<InstalledAppHolder> apps) {
        List<String> names = new ArrayList<>();
        for (InstalledAppHolder holder : apps) {
            names.add(holder.name);
        }
        return names;
    }

    /**
     * Collects every TextView's text under the view, depth first, including empty texts and hidden
     * views.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /**
     * Depth-first search for the first visible view of the type. A hidden match is passed over but
     * its children are still searched, and hidden parents don't stop the descent.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
