/*
 * Tests data binding on several screens. TipActivity shows the string from its "text" extra and
 * finishes when its root is tapped. An app-list row shows its name and lock state and follows
 * changes to its AppRowViewModel. EnableActivity's binding applies a model change only after the
 * main looper runs, rebinds only the view that changed, and ignores changes once it is unbound.
 * lockedApps is static and is reset after each test.
 */
package unnamed;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alnerex.a_lock.EnableActivity;
import com.alnerex.a_lock.MainActivity;
import com.alnerex.a_lock.R;
import com.alnerex.a_lock.accessibility.LockAccessibility;
import com.alnerex.request_permissions.TipActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {

    @After
    public void clear() {
        LockAccessibility.lockedApps = null;
    }

    /**
     * Binding updates are posted to the main looper, so changes show up in views only after this
     * runs.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tipShowsItsTextAndATapClosesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TipActivity.class)
                .putExtra("text", R.string.hint_accessibility);
        TipActivity activity = Robolectric.buildActivity(TipActivity.class, intent).setup().get();

        // The content view's first child is the tip's root; its first child holds the text.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(R.string.hint_accessibility), ((TextView) root.getChildAt(0)).getText().toString());
        assertFalse(activity.isFinishing());

        root.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appRowShowsNameAndLockStateAndFollowsItsModel() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Static list state is reset, and the app's own package is marked locked, so its row
        // should show the switch checked.
        MainActivity.searchFiltered = false;
        AppListFragment.installedApps = null;
        LockAccessibility.lockedApps = new HashMap<>();
        LockAccessibility.lockedApps.put(app.getPackageName(), new AppLockInfo("", 0L, false));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = ((AppListFragment) MainActivity.getBinding(activity).viewPager.getAdapter().getItem(0)).binding.recyclerView;
        // Polls up to 200 times, 20 ms apart (about 4 s), running the looper until the list has at
        // least one row.
        for (int i = 0; i < 200 && list.getChildCount() == 0; i++) {
            Thread.sleep(20);
            idle();
        }

        // The first row is expected to be this package's own, as the label check shows.
        View row = list.getChildAt(0);
        TextView name = row.findViewById(R.id.title);
        CompoundButton lock = row.findViewById(R.id.lock_switch);
        assertEquals(app.getPackageManager().getApplicationLabel(app.getApplicationInfo()).toString(), name.getText().toString());
        assertTrue(lock.isChecked());

        // The row's binding is stored as its tag; getItem returns the model bound to it.
        AppRowViewModel model = ((InstalledRowAppLayoutBinding) row.getTag()).getItem();
        model.setLocked(false);
        model.setAppName("Renamed");
        idle();
        assertFalse(lock.isChecked());
        assertEquals("Renamed", name.getText().toString());
    }

    private static EnableActivity startEnable() {
        // text_extra and button_extra give the starting title and button text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnableActivity.class)
                .putExtra("text_extra", "Turn on A Lock").putExtra("button_extra", "Enable");
        return Robolectric.buildActivity(EnableActivity.class, intent).setup().get();
    }

    @Test
    public void aChangeRebindsOnlyItsOwnViewOnTheMainLooper() {
        EnableActivity activity = startEnable();
        // The button text is set straight on the view, not through the model, so a full rebind
        // would bring back "Enable".
        activity.binding.enableButton.setText("edited");
        activity.binding.getViewModel().title.set("New title");
        // Right after set() the title is still the old one, because the rebind is queued on the
        // looper.
        assertEquals("Turn on A Lock", activity.binding.titleText.getText().toString());

        idle();
        assertEquals("New title", activity.binding.titleText.getText().toString());
        assertEquals("edited", activity.binding.enableButton.getText().toString());
    }

    @Test
    public void afterUnbindAChangeReachesNothing() {
        EnableActivity activity = startEnable();
        activity.binding.unbind();
        activity.binding.getViewModel().title.set("New title");
        idle();
        // After unbind, a model change schedules no binding.
        assertFalse(activity.binding.hasPendingBindings());
        assertEquals("Turn on A Lock", activity.binding.titleText.getText().toString());
    }
}
