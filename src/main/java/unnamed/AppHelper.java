/*
 * Scans the installed apps that have a launch intent, writes each one's icon to a PNG file and
 * keeps a sorted app list, saved as JSON, in step with what the package manager reports.
 * loadInstalledApps builds and sorts the fresh list, then either saves it as is or hands it to
 * mergeAppLists. mergeAppLists edits the saved list in place and records each insert or removal as
 * a ListChange. The other static helpers show ads behind a progress dialog, animate the app list
 * in, resolve colors, reset lock state and refresh home screen widgets.
 */
package unnamed;

import android.animation.Animator;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.alnerex.a_lock.R;
import com.alnerex.a_lock.accessibility.LockAccessibility;
import com.alnerex.a_lock.helper.InstalledAppHolder;
import com.alnerex.a_lock.widget.WidgetProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Instance methods handle the app list. Static methods can be used without an instance.
 */
public class AppHelper {

    /**
     * Name under which the JSON app list is stored through AppUtils.saveString. Both the first-run
     * path and mergeAppLists write to it.
     */
    public static final String appListFileName = String.valueOf(new char[] {});

    /**
     * Returns a two-element array: element 0 is the current app list and element 1 is the
     * ArrayList of ListChange entries, or null when no saved list was passed. When savedApps is
     * given, it is modified in place and returned as element 0.
     */
    public Object[] loadInstalledApps(final Context context, final ArrayList<InstalledAppHolder> savedApps) {
        // The icons directory must exist before saveAppIcon opens files inside it. When it already
        // exists, mkdir just returns false.
        new File(context.getFilesDir() + "/icons").mkdir();
        final ArrayList<InstalledAppHolder> installedApps = new ArrayList<>();
        final PackageManager packageManager = context.getPackageManager();
        // Flag 0 asks for no extra metadata. Only the package name and the label are used
        // afterwards.
        final List<ApplicationInfo> packages = packageManager.getInstalledApplications(0);
        for (int i = 0; i < packages.size();i++) {
            ApplicationInfo packageInfo = packages.get(i);
            // only keep apps that can be launched
            if (packageManager.getLaunchIntentForPackage(packageInfo.packageName) != null
                    && !packageManager.getLaunchIntentForPackage(packageInfo.packageName).equals("")) {
                // Each launchable app becomes a holder with its label and package name. Its icon
                // is written on every scan, so existing icon files are overwritten.
                final InstalledAppHolder appHolder = this.buildAppHolder(packageManager, packageInfo);
                installedApps.add(appHolder);
                // save app icon if found
                saveAppIcon(context, packageManager, packageInfo);
            }
        }
        // The merge compares the two lists position by position, so the fresh list must use the
        // same ordering as the saved one: locked apps first, then names without regard to case.
        sortApps(installedApps);
        final Object[] objects;
        // check if saved apps list exists and whether lists are identical
        if (savedApps != null) {
            // With a saved list, the result comes from the merge, which also persists the merged
            // list.
            objects = this.mergeAppLists(context, installedApps, savedApps);
        } else {
            // First run: the scanned list itself is serialized and stored.
            final String jsonStringInstalledApps = new com.google.gson.Gson().toJson(installedApps);
            AppUtils.saveString(context, appListFileName, jsonStringInstalledApps);
            // A null change list tells the caller that there was nothing to compare against.
            objects = new Object[] {installedApps, null};
        }

        return objects;
    }

    /**
     * Sorts in place with AppComparator. Entries present in LockAccessibility.lockedApps come
     * first, then names are compared without regard to case. When that comparison throws, the
     * comparator returns 1.
     */
    public static void sortApps(ArrayList<InstalledAppHolder> installedApps) {
        Collections.sort(installedApps, new AppComparator());
    }

    /**
     * Asks the runtime for a collection, waits 100 ms and then runs pending finalizers. The VM is
     * free to treat both calls as hints.
     */
    public static void forceGarbageCollection() {
        final Runtime runtime = Runtime.getRuntime();
        runtime.gc();
        try {
            Thread.sleep(100);
        } catch (InterruptedException exception) {
            // nothing to do
        }
        System.runFinalization();
    }

    /**
     * The progress dialog cannot be cancelled by the user. It is dismissed by whichever ad
     * callback is attached: when the ad starts or closes, or when it fails.
     */
    public static void verifyRandomly(final Context context) {
        final AppDialog dialog = new AppDialog.AppDialogBuilder(context)
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false)
                .show();
        // nextInt(2) yields only 0 or 1, so each ad path has an even chance. The default label
        // only shares case 0's branch.
        final int adToShow = (new Random().nextInt(2) == 0) ? 0 : 1;
        switch (adToShow) {
            default:
            case 0:
                AppHelper.showInterstitialAd(context, dialog);
                break;
            case 1:
                AppHelper.showZoneAd(context, dialog);
                break;
        }
    }

    /**
     * From Lollipop on, the list is revealed by a circle growing from the view's center to a
     * radius equal to the view's width. Older versions slide the list in from the right.
     */
    public static void animateReveal(final InstalledAppsFragmentBinding fragmentBinding) {
        final View gesturesView = fragmentBinding.recyclerView;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // get the center for the clipping circle
            final int cx = (gesturesView.getLeft() + gesturesView.getRight()) / 2;
            // The center is in the parent's coordinates. For a view spanning left 0 to right 1080,
            // cx is 540.
            final int cy = (gesturesView.getTop() + gesturesView.getBottom()) / 2;
            // get the final radius for the clipping circle
            final float finalRadius = gesturesView.getWidth();
            // create the animator for this view (the start radius is zero)
            try {
                // A reveal cannot be created on a view that is not attached to a window. In that
                // case no animation runs and the list simply shows.
                final Animator anim = ViewAnimationUtils.createCircularReveal(gesturesView, cx, cy, 0, finalRadius);
                // toMillis on a MILLISECONDS value returns it unchanged, so the duration is 500
                // ms.
                anim.setDuration(TimeUnit.MILLISECONDS.toMillis(500));
                anim.start();
            } catch (final IllegalStateException ignored) {
                // recyclerview is not attached yet
            }
        } else {
            // Fallback for versions below Lollipop, which have no circular reveal. It uses a 300
            // ms slide_in_right view animation.
            final Animation animation = AnimationUtils.loadAnimation(gesturesView.getContext(), R.anim.slide_in_right);
            animation.setDuration(TimeUnit.MILLISECONDS.toMillis(300));
            gesturesView.startAnimation(animation);
        }
    }

    /**
     * Context.getColor exists only from API 23, so older versions fall back to Resources.getColor.
     */
    public static int getColorCompat(final Context context, final int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(colorRes);
        } else {
            return context.getResources().getColor(colorRes);
        }
    }

    /**
     * Does nothing while LockAccessibility.disabled is true. Otherwise it clears the in-memory
     * lock identifiers and wallpaper, deletes their files and removes the stored lookup entry.
     */
    public static void resetApp(final Context context) {
        if (!LockAccessibility.disabled) {
            final SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            // reset locked identifiers
            LockAccessibility.lockIds = null;
            // reset wallpaper
            LockAccessibility.wallpaper = null;
            // delete saved locked identifiers
            final File lockIdsFile = new File(context.getFileStreamPath(BlowCheckController.lookupKey).getPath());
            // A false return from delete, for example when the file is absent, is ignored.
            lockIdsFile.delete();
            // delete custom wallpaper
            final File wallpaperFile = new File(context.getFileStreamPath(DailyWallpaperManager.wallpaperPathKey).getPath());
            wallpaperFile.delete();
            // apply writes the preference changes asynchronously, so the removal may not be on
            // disk when this method returns.
            sPrefs.edit()
                    .remove(BlowCheckController.lookupKey)
                    .putBoolean(String.valueOf(new char[]{}), true)
                    .putBoolean(String.valueOf(new char[]{}), false)
                    .apply();
        }
    }

    /**
     * Asks WidgetProvider to redraw every widget instance of this app.
     */
    public static void refreshWidgets(final Context context) {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // refresh widgets
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetProvider.class));
        // getAppWidgetIds returns an empty array when no widget is placed, which makes the loop a
        // no-op.
        for (int id : ids) {
            WidgetProvider.updateWidget(context, id, appWidgetManager);
        }
    }

    /**
     * Draws the app's icon into an ARGB bitmap and writes it as PNG to icons/<package>.png. Sizes
     * are clamped to at least 1 because some drawables report an intrinsic size of -1, which
     * createBitmap rejects. Such an icon becomes a 1x1 bitmap.
     */
    private static void saveAppIcon(Context context, PackageManager packageManager, ApplicationInfo packageInfo) {
        final Drawable appIcon = packageInfo.loadIcon(packageManager);
        // adaptive and vector icons are drawn into a bitmap as well
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, appIcon.getIntrinsicWidth()), Math.max(1, appIcon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        // Stretches the drawable over the whole bitmap before drawing. Without bounds, nothing
        // would be drawn.
        appIcon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        appIcon.draw(new Canvas(bitmap));
        try {
            // Write failures are swallowed, so a missing icon file is the only sign that saving
            // went wrong.
            final FileOutputStream outputStream = new FileOutputStream(context.getFilesDir() + "/icons/" + packageInfo.packageName + ".png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();
        } catch(final IOException exception) {
            // nothing to handle
        }
    }

    /**
     * The label comes from loadLabel, which resolves the localized app name.
     */
    private InstalledAppHolder buildAppHolder(final PackageManager packageManager, final ApplicationInfo app) {
        final String packageLabel = app.loadLabel(packageManager).toString();
        final String packageName = app.packageName;
        final InstalledAppHolder appHolder = new InstalledAppHolder(packageLabel, packageName);
        return appHolder;
    }

    /**
     * Handles three cases: more apps installed than saved, fewer, or the same count with different
     * contents. Only the first two record ListChange entries. The saved list is always written
     * back afterwards. Example: saved [A,C] and installed [A,B,C] give [A,B,C] with one change (1,
     * added).
     */
    private Object[] mergeAppLists(final Context context, final ArrayList<InstalledAppHolder> installedApps, final ArrayList<InstalledAppHolder> savedApps) {
        // check if apps were installed / removed since last check, if yes update list
        boolean addedSavedApp = false;
        final ArrayList<ListChange> changes = new ArrayList<>();
        // check if apps were installed
        if (installedApps.size() > savedApps.size()) {
            // Walks the installed positions. When the saved list has a different package at the
            // same position, the installed app is inserted there. This shifts the saved entries
            // right, so the following positions line up again.
            for (int index = 0; index < installedApps.size(); index++) {
                if (index < savedApps.size() && !savedApps.get(index).packageName.equals(installedApps.get(index).packageName)) {
                    // add to list and inform listener
                    savedApps.add(index, installedApps.get(index));
                    // A false removed flag marks an insertion at this index.
                    changes.add(new ListChange(index, false));
                } else if (index >= savedApps.size()) {
                    // Apps past the end of the saved list are appended. This sets a flag so the
                    // list is sorted again afterwards.
                    savedApps.add(installedApps.get(index));
                    // added app to end of list
                    addedSavedApp = true;
                    // The index is recorded before sorting and is remapped below.
                    changes.add(new ListChange(savedApps.size() - 1, false));
                }
            }
            // After sorting, the recorded indices are stale. A copy taken before the sort lets
            // each old index be turned back into the app it pointed at.
            if (addedSavedApp) {
                // resort list, keeping the order before it to find the new apps again
                final ArrayList<InstalledAppHolder> unsortedApps = new ArrayList<>(savedApps);
                // Sorts the merged list with AppComparator, the same ordering used for fresh
                // scans.
                sortApps(savedApps);
                // get indices of new apps in list
                for (int index = 0; index < changes.size(); index++) {
                    ListChange change = changes.get(index);
                    // The copy holds the same objects as the sorted list, so indexOf finds each
                    // app's new position. This remaps every change, including those from the
                    // insert case.
                    int newIndex = savedApps.indexOf(unsortedApps.get(changes.get(index).index));
                    change.index = newIndex;
                    changes.set(index, change);
                }
            }
        } else if (installedApps.size() < savedApps.size()) {
            // Removes each saved entry that no longer matches the installed app at the same
            // position, or that lies past the end of the installed list. Example: saved [A,B,C]
            // and installed [A,C] remove B and record (1, removed).
            for (int index = 0; index < savedApps.size(); index++) {
                // The length is re-read on each pass because entries are removed inside the loop.
                if ((index < installedApps.size() && !installedApps.get(index).packageName.equals(savedApps.get(index).packageName)) || index >= installedApps.size()) {
                    // delete app icon
                    final File appIcon = new File(context.getFilesDir() + "/icons/" + savedApps.get(index).packageName + ".png");
                    // The app's cached icon file is deleted along with its entry.
                    appIcon.delete();
                    // remove locked app
                    if (LockAccessibility.lockedApps != null) {
                        // A removed app is also dropped from the locked apps map so it is not
                        // treated as locked anymore.
                        LockAccessibility.lockedApps.remove(savedApps.get(index).packageName);
                    }
                    // The index is recorded before removal. Two neighbouring removals therefore
                    // both report the same index, matching a list that shrinks one step at a time.
                    changes.add(new ListChange(index, true));
                    // remove app from list
                    savedApps.remove(index);
                    // decrement index, so no app is skipped
                    index--;
                }
            }
        } else if (!new com.google.gson.Gson().toJson(installedApps).equals(new com.google.gson.Gson().toJson(savedApps))) {
            // as many apps as before, but other ones: take the scanned list
            savedApps.clear();
            // Same count but different JSON means apps were swapped. The scanned list replaces the
            // saved contents and no changes are recorded, so the caller receives an empty change
            // list.
            savedApps.addAll(installedApps);
        }
        // Persisted in every branch, even when nothing changed.
        AppUtils.saveString(context, appListFileName, new com.google.gson.Gson().toJson(savedApps));
        return new Object[] {savedApps, changes};
    }

    /**
     * Attaches a listener that dismisses the progress dialog and shows the error dialog when the
     * ad is not shown.
     */
    private static void showInterstitialAd(final Context context, final AppDialog dialog) {
        final InterstitialAd ad = new InterstitialAd();

        ad.withListener(new InterstitialAdListener(dialog, context))
                .show();
    }

    /**
     * The callback is set on the shared AdManager instance before showing, so it replaces any
     * callback set earlier. The zone id is passed through unchanged.
     */
    private static void showZoneAd(final Context context, AppDialog dialog) {
        final AdManager adManager = AdManager.getInstance();
        adManager.setCallback(new InterstitialAdCallback(dialog, context));
        adManager.showAd("1586");
    }

    /**
     * Error dialog that cannot be cancelled, shown when an ad fails to display.
     */
    static void showErrorDialog(final Context context) {
        new AppDialog.AppDialogBuilder(context)
                .title(context.getString(R.string.error_dialog_title))
                .content(context.getString(R.string.error_dialog_message))
                .cancelable(false)
                .show();
    }

}
