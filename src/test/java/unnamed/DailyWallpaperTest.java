/*
 * Tests daily wallpapers from the settings switch against a loopback wallpaper API. Turning the
 * switch on shows an AppDialog while seven images are written to files/images/1.jpg to 7.jpg. One
 * of them is then saved in prefs by path and index and set as LockAccessibility.wallpaper.
 * Cancelling, or a fetch that fails, must leave the switch off and the wallpaper preference
 * disabled. waitFor keeps running the main looper while the download runs, and the static fields
 * of LockAccessibility are reset around each test.
 */
package unnamed;

import android.app.Activity;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alnerex.a_lock.R;
import com.alnerex.a_lock.accessibility.LockAccessibility;
import com.alnerex.a_lock.fragments.settings.daily_images.activity.ChooseDailyWallpaperActivity;
import com.github.kevinsawicki.http.HttpRequest;

import co.desktoppr.api.WallpaperApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Daily wallpapers from the settings switch, against the loopback wallpaper API. The settings screen is set up as
 * SettingsTest does (SettingsFragment.onCreate stops at its hidden empty keys), inside the activity's content.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyWallpaperTest {
    private Activity activity;
    private SettingsFragment fragment;
    private SharedPreferences prefs;
    private SettingsClickListener listener;
    private WallpaperApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = WallpaperApiStandIn.start();
        // setupService only creates the service, so onServiceConnected is called by reflection to
        // put it in the connected state.
        LockAccessibility service = Robolectric.setupService(LockAccessibility.class);
        ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
        // wallpaper is static, so it is cleared here to make the null and not-null checks reflect
        // only this test.
        LockAccessibility.wallpaper = null;
        activity = Robolectric.setupActivity(Activity.class);
        fragment = new SettingsFragment();
        try {
            activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        } catch (RuntimeException hiddenKeys) {
            // SettingsFragment's hidden empty keys, see SettingsTest
        }
        prefs = fragment.prefs;
        // The wallpaper preference goes to the listener, so it can be turned on or off with the
        // daily option.
        listener = new SettingsClickListener(prefs, new BackupManager(activity), null, null, null, null,
                pref(R.string.fpref_key_wallpaper));
    }

    @After
    public void tearDown() throws Exception {
        api.close();
        HttpRequest.setConnectionFactory(null);
        LockAccessibility.handler = null;
    }

    private Preference pref(int key) {
        return fragment.findPreference(activity.getString(key));
    }

    /**
     * The switch is unchecked first because performClick toggles it, so this click always turns
     * the option on.
     */
    private SwitchPreference turnOn() {
        SwitchPreference daily = (SwitchPreference) pref(R.string.fpref_key_lock_screen);
        daily.setChecked(false);
        daily.setOnPreferenceClickListener(listener);
        daily.performClick(fragment.getPreferenceScreen());
        return daily;
    }

    /**
     * Runs up to 1000 rounds of idling the main looper and sleeping 10 ms, about 10 s in all, then
     * fails with "timed out" if the condition is still false.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    /**
     * Images are numbered from 1, so image(1) is files/images/1.jpg.
     */
    private File image(int i) {
        return new File(activity.getFilesDir(), "images/" + i + ".jpg");
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given text exactly,
     * or null.
     */
    private static TextView findText(View view, CharSequence text) {
        if (view instanceof TextView && text.toString().contentEquals(((TextView) view).getText()))
            return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void turningOnDownloadsSevenImagesAndSetsOneAsLockWallpaper() throws Exception {
        SwitchPreference daily = turnOn();
        AppDialog dialog = (AppDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        waitFor(() -> !dialog.isShowing());

        assertEquals(98, dialog.getCurrentProgress());
        // Exactly seven files: numbers 1 to 7 decode as bitmaps and there is no 8.jpg.
        for (int i = 1; i <= 7; i++)
            assertNotNull(BitmapFactory.decodeFile(image(i).getPath()));
        assertFalse(image(8).exists());
        assertTrue(daily.isChecked());
        assertTrue(pref(R.string.fpref_key_wallpaper).isEnabled());
        assertTrue(prefs.contains("timestamp"));
        // The default 0 is not an image number, so the saved path only matches if an index was
        // really stored.
        int chosen = prefs.getInt("random_image_name", 0);
        assertEquals(image(chosen).getPath(), prefs.getString(DailyWallpaperManager.wallpaperPathKey, null));
        assertNotNull(LockAccessibility.wallpaper);
    }

    @Test
    public void cancelStopsTheDownload() throws Exception {
        SwitchPreference daily = turnOn();
        AppDialog dialog = (AppDialog) ShadowDialog.getLatestDialog();
        // Waiting for the first file means the cancel arrives partway through the download.
        waitFor(() -> image(1).exists());

        TextView cancel = findText(dialog.getWindow().getDecorView(), activity.getString(R.string.hint_btn_cancel));
        ((Button) cancel).performClick();
        // The count at the moment of cancel allows at most one more answer afterwards, for a
        // request already under way.
        int answered = api.answered();
        // About half a second of looper and sleep gives the download time to stop, or to go on if
        // it wasn't cancelled.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }

        assertFalse(dialog.isShowing());
        assertTrue(api.answered() <= answered + 1);
        assertFalse(image(7).exists());
        assertFalse(daily.isChecked());
        assertFalse(pref(R.string.fpref_key_wallpaper).isEnabled());
        assertNull(LockAccessibility.wallpaper);
    }

    @Test
    public void failedFetchReportsTheErrorAndTurnsTheOptionOff() throws Exception {
        // With the API closed before the switch is turned on, every fetch fails.
        api.close();
        // the snackbar goes to SettingsFragment's view, which its stopped onCreate never got: lend it the content view
        ReflectionHelpers.setField(fragment, "mView", activity.findViewById(android.R.id.content));
        SwitchPreference daily = turnOn();
        AppDialog dialog = (AppDialog) ShadowDialog.getLatestDialog();

        waitFor(() -> !dialog.isShowing());

        // The error text is looked for anywhere in the activity's window, where the snackbar
        // appears.
        assertNotNull(findText(activity.getWindow().getDecorView(), activity.getString(R.string.image_load_unavailable)));
        assertFalse(daily.isChecked());
        // A failure must remove the key from prefs, not just uncheck the switch.
        assertFalse(prefs.contains(daily.getKey()));
        assertFalse(pref(R.string.fpref_key_wallpaper).isEnabled());
    }

    @Test
    public void chosenImageBecomesTheLockWallpaper() throws Exception {
        // FileOutputStream doesn't create missing folders, so the images folder is made first.
        image(1).getParentFile().mkdirs();
        for (int i = 1; i <= 7; i++) {
            try (FileOutputStream out = new FileOutputStream(image(i))) {
                // Any JPEG that decodes will do; 30 by 50 at quality 90 keeps the files small.
                Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        ActivityController<ChooseDailyWallpaperActivity> controller =
                Robolectric.buildActivity(ChooseDailyWallpaperActivity.class).setup();
        ChooseDailyWallpaperActivity screen = controller.get();
        ViewPager pager = screen.findViewById(2131689597);
        // The pager shows one page for each of the seven files.
        assertEquals(7, pager.getAdapter().getCount());
        assertNotNull(screen.findViewById(2131689594));
        // Page index 2 is the third image, so 3.jpg and the number 3 are expected below.
        pager.setCurrentItem(2);
        DailyWallpaperFragment shown = (DailyWallpaperFragment) pager.getAdapter().getItem(2);
        // The page loads its bitmap later, so the menu click waits until it is there.
        waitFor(() -> shown.bitmap != null);

        assertTrue(shadowOf(screen).clickMenuItem(R.id.action_refresh));

        // The very bitmap object the page shows must become the wallpaper.
        assertSame(shown.bitmap, LockAccessibility.wallpaper);
        assertEquals(image(3).getPath(), prefs.getString(DailyWallpaperManager.wallpaperPathKey, null));
        assertEquals(3, prefs.getInt("random_image_name", 0));
        assertTrue(screen.isFinishing());
    }
}
