/*
 * Drives the lock service, main screen and settings page under Robolectric to check when the app
 * counts as premium, seen as the static LockAccessibility.disabled flag and the visibility of the
 * main screen's ad view. Each test connects the service and launches MainActivity. For a purchase,
 * the test builds a settings page, clicks its unlock entry to record a payload in
 * SettingsClickListener.pendingKey, and then hands purchase results to SettingsFragment.instance.
 * The app keeps this state in static fields, so reset runs before and after every test to destroy
 * the service and restore each static, which lets the tests run in any order.
 */
package com.alnerex.a_lock.accessibility;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;

import com.alnerex.a_lock.MainActivity;
import com.alnerex.a_lock.MainScreenTest;
import com.alnerex.a_lock.R;
import com.android.vending.billing.IInAppBillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import unnamed.AppHelper;
import unnamed.BillingServiceConnection;
import unnamed.BlowCheckController;
import unnamed.LockScreen;
import unnamed.SettingsClickListener;
import unnamed.SettingsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Premium state: unpaid by default, premium only from an owned item at service start or a purchase with this flow's payload. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The service that connect() started; reset destroys it so the next test gets a fresh
     * instance.
     */
    private LockAccessibility service;

    @Before
    @After
    public void reset() {
        if (service != null) {
            service.onDestroy();
            idle(100);
            service = null;
        }
        // Empties the billing stub's owned items so a purchase from an earlier test cannot make
        // the next service start premium.
        IInAppBillingService.Stub.owned.clear();
        LockAccessibility.disabled = false;
        LockAccessibility.handler = null;
        LockAccessibility.connected = false;
        MainActivity.handler = null;
        SettingsClickListener.pendingKey = null;
        SettingsClickListener.unlockRequested = false;
        LockAccessibility.currentLockPackage = "";
        LockScreen.locked = false;
        BillingServiceConnection.billingService = null;
    }

    @Test
    public void unpaidTheMainScreenShowsTheBanner() {
        connect();
        MainActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void anOwnedItemAtServiceStartMakesThePremiumApp() {
        // Registers an owned in-app item under the configured product id before connect(), since
        // the check expects premium to be read from owned items at service start.
        IInAppBillingService.Stub.setPurchase("inapp", BillingServiceConnection.configValue);
        connect();
        assertTrue(LockAccessibility.disabled);
        MainActivity activity = launch();
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void buyingNeedsAPurchaseResultWithThisFlowsPayload() {
        connect();
        MainActivity activity = launch();
        Activity settings = settings();
        // The click records a payload in pendingKey, but the null assertion below shows it starts
        // no purchase activity here, so the purchase results are delivered by hand.
        click(R.string.fpref_key_request_unlock);
        idle(500);
        assertNotNull(SettingsClickListener.pendingKey);
        assertNull(shadowOf(settings).getNextStartedActivityForResult());
        assertFalse(LockAccessibility.disabled);

        // A result whose developerPayload differs from the pending key must leave the app unpaid;
        // the next call, with the matching payload, turns premium on and hides the banner.
        SettingsFragment.instance.onActivityResult(1001, Activity.RESULT_OK, purchase("other"));
        idle(100);
        assertFalse(LockAccessibility.disabled);
        SettingsFragment.instance.onActivityResult(1001, Activity.RESULT_OK, purchase(SettingsClickListener.pendingKey));
        idle(100);
        assertTrue(LockAccessibility.disabled);
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void resetClearsPremiumDataOnlyWhenUnpaid() throws Exception {
        // While premium is set, resetApp must keep the lookup file and lockIds. Only after
        // disabled is false does it delete the file, null lockIds and remove the preference.
        LockAccessibility.disabled = true;
        File lookup = storePremiumData();
        AppHelper.resetApp(app);
        assertTrue(lookup.exists());
        assertNotNull(LockAccessibility.lockIds);

        LockAccessibility.disabled = false;
        AppHelper.resetApp(app);
        assertFalse(lookup.exists());
        assertNull(LockAccessibility.lockIds);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains(BlowCheckController.lookupKey));
    }

    /**
     * Creates the three pieces of premium data that resetApp clears: an empty file named by the
     * lookup key, a non-null lockIds list, and a preference under the same key. commit is used
     * instead of apply so the write has finished before resetApp runs.
     */
    private File storePremiumData() throws Exception {
        File lookup = app.getFileStreamPath(BlowCheckController.lookupKey);
        new FileOutputStream(lookup).close();
        LockAccessibility.lockIds = new ArrayList<>();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(BlowCheckController.lookupKey, "1").commit();
        return lookup;
    }

    /**
     * The settings page. Its onCreate stops at SettingsFragment:207 (preferences looked up by empty hidden keys,
     * SettingsFragment:51-55,62), after the page and SettingsFragment.instance are set, so the premium preferences
     * are never refreshed.
     */
    private Activity settings() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        try {
            activity.getFragmentManager().beginTransaction().add(new SettingsFragment(), null).commitNow();
        } catch (RuntimeException hiddenKeys) {
            // see above
        }
        return activity;
    }

    /** A click on the entry, as the listener SettingsSetupTask gives every preference handles it. */
    private void click(int key) {
        Preference pref = SettingsFragment.instance.findPreference(app.getString(key));
        // Calls the listener directly with all seven constructor arguments null, so the click path
        // being tested must not touch them.
        new SettingsClickListener(null, null, null, null, null, null, null).onPreferenceClick(pref);
    }

    private static Intent purchase(String payload) {
        // Builds purchase JSON with a fixed token and the given payload, so purchase("abc") holds
        // {"purchaseToken":"t","developerPayload":"abc"}. The payload is not escaped, so it must
        // not contain quotes.
        return new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"purchaseToken\":\"t\",\"developerPayload\":\"" + payload + "\"}");
    }

    private void connect() {
        service = Robolectric.setupService(LockAccessibility.class);
        // Nothing binds the service as the system would, so onServiceConnected is called by hand;
        // idling then runs the work it posts.
        service.onServiceConnected();
        idle(100);
    }

    private MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the paused main looper by 2.5 seconds of fake time, so delayed startup work
        // runs before the test waits for the list.
        idle(2500);
        MainScreenTest.waitForTheList(activity);
        return activity;
    }

    private static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs every task due in that window;
        // tests use this instead of sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
