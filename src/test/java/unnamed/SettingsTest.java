/*
 * Robolectric tests of the settings actions, each driven through one shared SettingsClickListener
 * or through the dialog helpers it opens. setUp adds the fragment to a plain activity, then builds
 * the handlers, the wallpaper helper and the listener around the fragment's preferences and
 * SharedPreferences. A test clicks a preference with click, which attaches the listener and runs
 * the main looper. It then checks stored values, checkbox states, the newest dialog from
 * ShadowDialog or the newest window added to the window manager. Messages sent to
 * LockAccessibility.handler are recorded by their what code, and tearDown clears the static
 * handlers and flags so no test sees another test's state.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.SwitchPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alnerex.a_lock.R;
import com.alnerex.a_lock.accessibility.LockAccessibility;
import com.alnerex.a_lock.accessibility.ReceiverUnlockApp;
import com.alnerex.a_lock.fragments.settings.daily_images.activity.ChooseDailyWallpaperActivity;
import com.alnerex.unlock_methods.custom_stuff.GridPattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings jobs, from the preference clicks SettingsClickListener handles. SettingsFragment.onCreate cannot
 * finish: it looks preferences up by empty hidden keys (SettingsFragment:27,37,51-55) and hands the one it gets
 * to a switch cast at SettingsFragment:207. Its preference screen is inflated by then, so the tests attach the
 * listener to it as SettingsSetupTask would, and set up the handler SettingsFragment.onResume would.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Activity activity;
    private SettingsFragment fragment;
    private SharedPreferences prefs;
    private SettingsClickListener listener;
    /**
     * Collects the what code of each message delivered to LockAccessibility.handler, in arrival
     * order; it fills only when the main looper runs.
     */
    private final List<Integer> serviceMessages = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        fragment = new SettingsFragment();
        try {
            activity.getFragmentManager().beginTransaction().add(fragment, null).commitNow();
        } catch (RuntimeException hiddenKeys) {
            // SettingsFragment:207, see above
        }
        // prefs is taken from the fragment, so the tests read and write the same SharedPreferences
        // the fragment uses.
        prefs = fragment.prefs;
        SettingsFragment.messageHandler = new Handler(new MessageHandlerCallback(fragment));
        // This handler runs on the main looper, so recorded codes appear only after click or press
        // idles it.
        LockAccessibility.handler = new Handler(Looper.getMainLooper(), msg -> serviceMessages.add(msg.what));
        // The helper is stored on the fragment and also handed to the listener, so both work with
        // one instance built around the pick-wallpaper preference.
        fragment.wallpaperHelper = new DailyWallpaperManager(activity, prefs, pref(R.string.fpref_key_pick_wallpaper));
        // The listener receives the three unlock-method checkboxes and the daily-wallpaper choice
        // preference, which lets choosing one method uncheck the others and lets the daily switch
        // disable that choice.
        listener = new SettingsClickListener(prefs, new BackupManager(activity), fragment.wallpaperHelper,
                box(R.string.fpref_key_select_pin), box(R.string.fpref_key_select_pattern),
                box(R.string.fpref_key_select_fingerprint), pref(R.string.fpref_key_wallpaper));
    }

    @After
    public void tearDown() {
        LockAccessibility.handler = null;
        SettingsFragment.messageHandler = null;
        SettingsFragment.unlockDialog = null;
        LockScreen.locked = false;
    }

    /**
     * Looks a preference up by the string resource of its key in the fragment's inflated screen.
     */
    private Preference pref(int key) {
        return fragment.findPreference(activity.getString(key));
    }

    private CheckBoxPreference box(int key) {
        return (CheckBoxPreference) pref(key);
    }

    /**
     * The listener is attached before each click because setUp only builds it. Idling afterwards
     * runs the work the click posted to the main looper, such as dialogs and service messages.
     */
    private void click(Preference preference) {
        preference.setOnPreferenceClickListener(listener);
        preference.performClick(fragment.getPreferenceScreen());
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search for the first view of the given type. With text null, any such view
     * matches; otherwise the view is cast to TextView, so text may only be given for TextView
     * types such as Button, while a ListView or GridPattern is looked up with null.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText())))
            return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View content(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    /**
     * The label comes from the dialog's own context; a missing button ends in a
     * NullPointerException rather than a failed assertion.
     */
    private static void press(Dialog dialog, int text) {
        find(content(dialog), Button.class, dialog.getContext().getString(text)).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Makes the RSA keys, then polls at most 400 times 50 ms, about 20 s, until the public key is
     * saved under "pub", before anything locks. The method box is clicked and the digits are
     * tapped twice, once to enter and once to confirm the code; the stored code is returned
     * decrypted, so one, two, three, four gives "1234".
     */
    private String setUpCode(int method, int... digits) throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        RsaUtils.ensureKeys(activity);
        for (int i = 0; i < 400 && AppUtils.loadObject(activity, "pub") == null; i++) Thread.sleep(50);
        // the receiver LockAccessibility registers when it connects (LockAccessibility:404-406)
        activity.getApplicationContext().registerReceiver(new ReceiverUnlockApp(), new IntentFilter(LockScreen.pinExtraKey));

        click(box(method));

        assertTrue(LockScreen.locked);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The lock is taken to be the view most recently added to the window manager.
        View lock = windows.get(windows.size() - 1);
        for (int round = 0; round < 2; round++)
            for (int digit : digits) lock.findViewById(digit).performClick();
        ShadowLooper.idleMainLooper();
        return RsaUtils.decrypt(activity, prefs.getString(LockScreen.patternExtraKey, null));
    }

    /**
     * The pattern box starts checked so the test can see choosing PIN clear it; extraFlagKey must
     * then hold 0, read with default -1 so that an unwritten key fails.
     */
    @Test
    public void choosingPinSetsUpTheCodeEnteredTwice() throws Exception {
        box(R.string.fpref_key_select_pattern).setChecked(true);

        assertEquals("1234", setUpCode(R.string.fpref_key_select_pin, R.id.one, R.id.two, R.id.three, R.id.four));

        assertEquals(0, prefs.getInt(LockScreen.extraFlagKey, -1));
        assertFalse(box(R.string.fpref_key_select_pattern).isChecked());
    }

    /**
     * Choosing pattern must lock, uncheck PIN and show a window that contains a GridPattern; no
     * code is entered here.
     */
    @Test
    public void choosingPatternOpensThePatternSetUp() {
        ShadowSettings.setCanDrawOverlays(true);
        box(R.string.fpref_key_select_pin).setChecked(true);

        click(box(R.string.fpref_key_select_pattern));

        assertTrue(LockScreen.locked);
        assertFalse(box(R.string.fpref_key_select_pin).isChecked());
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
        assertNotNull(find(windows.get(windows.size() - 1), GridPattern.class, null));
    }

    /**
     * Fingerprint must uncheck both code methods and write -1 to extraFlagKey; the set-up stores 0
     * and getInt defaults to 0, so only a written -1 passes.
     */
    @Test
    public void fingerprintClearsTheCodeMethods() {
        box(R.string.fpref_key_select_pin).setChecked(true);
        box(R.string.fpref_key_select_pattern).setChecked(true);
        prefs.edit().putInt(LockScreen.extraFlagKey, 0).apply();

        click(box(R.string.fpref_key_select_fingerprint));

        assertTrue(box(R.string.fpref_key_select_fingerprint).isChecked());
        assertFalse(box(R.string.fpref_key_select_pin).isChecked());
        assertFalse(box(R.string.fpref_key_select_pattern).isChecked());
        assertEquals(-1, prefs.getInt(LockScreen.extraFlagKey, 0));
    }

    /**
     * Clicking the already-checked method must leave it checked, so the method cannot be turned
     * off by clicking it again.
     */
    @Test
    public void uncheckingTheUnlockMethodIsRefused() {
        box(R.string.fpref_key_select_pin).setChecked(true);

        click(box(R.string.fpref_key_select_pin));

        assertTrue(box(R.string.fpref_key_select_pin).isChecked());
    }

    /**
     * The delay preference is picked by position, as the first child of the screen's second group.
     * The stored index 2 must be the checked row, and clicking row 5 must close the dialog, store
     * pref_secs_values[5] as a string under the key handed to DelayClickListener, and set the
     * summary to entries[5].
     */
    @Test
    public void relockDelayChoiceIsStoredWhereTheLockServiceReadsIt() {
        Preference delay = ((PreferenceGroup) fragment.getPreferenceScreen().getPreference(1)).getPreference(0);
        fragment.relockDelayPref = delay; // found by an empty hidden key at SettingsFragment:231-232
        prefs.edit().putInt(fragment.delayIndexKey, 2).apply();

        new DelayClickListener(fragment, LockAccessibility.relockDelayKey).onPreferenceClick(delay);

        AppDialog dialog = (AppDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = find(content(dialog), ListView.class, null);
        String[] entries = activity.getResources().getStringArray(R.array.pref_secs_entries);
        assertEquals(entries.length, list.getCount());
        assertEquals(2, list.getCheckedItemPosition());

        list.performItemClick(null, 5, 5);

        assertFalse(dialog.isShowing());
        assertEquals(activity.getResources().getStringArray(R.array.pref_secs_values)[5],
                prefs.getString(LockAccessibility.relockDelayKey, null));
        assertEquals(entries[5], delay.getSummary());
    }

    /**
     * Starting at true, the first click must store false and the second true, under the switch's
     * own key.
     */
    @Test
    public void lockSoundsSwitchIsStored() {
        SwitchPreference sounds = (SwitchPreference) pref(R.string.fpref_key_lock_sounds);
        sounds.setChecked(true);

        click(sounds);

        assertFalse(prefs.getBoolean(sounds.getKey(), true));
        click(sounds);
        assertTrue(prefs.getBoolean(sounds.getKey(), false));
    }

    /**
     * No gallery runs here, so the picked image goes straight to onActivityResult with a file URI
     * that need not exist; the test checks only that the preparing-wallpaper dialog appears.
     */
    @Test
    public void pickingAWallpaperOpensTheGalleryAndPreparesThePickedImage() {
        click(pref(R.string.fpref_key_pick_wallpaper));

        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());

        fragment.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.png")));

        AppDialog dialog = (AppDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(find(content(dialog), TextView.class, activity.getString(R.string.settings_preparing_wallpaper)));
    }

    /**
     * Reset must clear the static LockAccessibility.wallpaper and put the pick preference's
     * summary back to the gallery text.
     */
    @Test
    public void resetRemovesTheCustomWallpaper() {
        LockAccessibility.wallpaper = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

        click(pref(R.string.fpref_key_reset_wallpaper));

        assertNull(LockAccessibility.wallpaper);
        assertEquals(activity.getString(R.string.settings_select_from_galery),
                pref(R.string.fpref_key_pick_wallpaper).getSummary().toString());
    }

    /**
     * The switch starts off, so the click turns it on and opens a download dialog; Cancel must
     * turn it back off, disable the daily-wallpaper choice and deliver message 1201 to the service
     * handler.
     */
    @Test
    public void dailyWallpaperOnShowsTheDownloadAndCancelTurnsItOff() {
        SwitchPreference daily = (SwitchPreference) pref(R.string.fpref_key_lock_screen);
        daily.setChecked(false);

        click(daily);

        AppDialog dialog = (AppDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        press(dialog, R.string.hint_btn_cancel);

        assertFalse(dialog.isShowing());
        assertFalse(daily.isChecked());
        assertFalse(pref(R.string.fpref_key_wallpaper).isEnabled());
        assertTrue(serviceMessages.contains(1201));
    }

    /**
     * refreshDailyImage writes "daily_images_timestamp" while the switch is on. Once the key is
     * removed and the switch is clicked off, a second refresh must leave it unwritten, so the
     * scheduler reads the same switch.
     */
    @Test
    public void dailyWallpaperSwitchIsReadByTheSchedulerAndOffTurnsItOff() {
        SwitchPreference daily = (SwitchPreference) pref(R.string.fpref_key_lock_screen);
        daily.setChecked(true);
        TaskScheduler.refreshDailyImage(activity, true);
        assertTrue(prefs.contains("daily_images_timestamp"));
        prefs.edit().remove("daily_images_timestamp").apply();

        click(daily);

        assertFalse(pref(R.string.fpref_key_wallpaper).isEnabled());
        assertTrue(serviceMessages.contains(1201));
        TaskScheduler.refreshDailyImage(activity, true);
        assertFalse(prefs.contains("daily_images_timestamp"));
    }

    /**
     * The daily-wallpaper choice must start ChooseDailyWallpaperActivity.
     */
    @Test
    public void chooseDailyWallpaperOpensItsScreen() {
        click(pref(R.string.fpref_key_wallpaper));

        assertEquals(ChooseDailyWallpaperActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The email is submitted with an empty key. The entry dialog must close, then the please-wait
     * dialog, polled at most 200 times 20 ms, about 4 s, and no email may be stored. The error
     * text is searched under the content view, because Snackbar.make attaches its bar to the
     * nearest content frame.
     */
    @Test
    public void licenceEmailEndsInTheErrorSnackbarWithThePlaceholderKey() throws Exception {
        View view = activity.findViewById(android.R.id.content);
        VerifyDialogHelper.showVerifyDialog(view, ""); // as SettingsClickListener:87 does with SettingsFragment's view

        AppDialog dialog = (AppDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("me@example.com");
        press(dialog, android.R.string.ok);

        assertFalse(dialog.isShowing());
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(); // VerifyTask runs on the AsyncTask pool
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the please-wait dialog
        assertFalse(prefs.contains(LockScreen.emailKey));
        assertNotNull(find(view, TextView.class, activity.getString(2131230782)));
    }

    /**
     * With no email typed, OK closes the dialog and no further dialog opens, so the latest dialog
     * is still this one.
     */
    @Test
    public void emptyEmailIsNotSent() {
        VerifyDialogHelper.showVerifyDialog(activity.findViewById(android.R.id.content), "");
        AppDialog dialog = (AppDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.enter_email_license), dialog.getInputEditText().getHint().toString());

        press(dialog, android.R.string.ok);

        assertFalse(dialog.isShowing());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    /**
     * The status click shows a please-wait dialog and then another; the second-to-last shown must
     * be the closed wait dialog, and the newest must still be showing.
     */
    @Test
    public void statusShowsPleaseWaitThenTheAdStandInClosesIt() {
        click(pref(R.string.fpref_key_status));

        List<Dialog> shown = ShadowDialog.getShownDialogs();
        Dialog wait = shown.get(shown.size() - 2);
        assertFalse(wait.isShowing());
        assertNotNull(find(content(wait), TextView.class, activity.getString(R.string.please_wait)));
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // no ad: AppHelper.showErrorDialog
    }
}
