package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alnerex.a_lock.EnableActivity;
import com.alnerex.a_lock.R;
import com.alnerex.a_lock.accessibility.LockAccessibility;
import com.alnerex.a_lock.helper.InstalledAppHolder;
import com.alnerex.request_permissions.TipActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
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

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tipShowsItsTextAndATapClosesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TipActivity.class)
                .putExtra("text", R.string.hint_accessibility);
        TipActivity activity = Robolectric.buildActivity(TipActivity.class, intent).setup().get();

        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(R.string.hint_accessibility), ((TextView) root.getChildAt(0)).getText().toString());
        assertFalse(activity.isFinishing());

        root.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appRowShowsNameAndLockStateAndFollowsItsModel() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(activity, null);
        activity.setContentView(list);
        LockAccessibility.lockedApps = new HashMap<>();
        LockAccessibility.lockedApps.put("com.example.mail", new AppLockInfo("", 0L, false));
        AppListFragment fragment = new AppListFragment();
        fragment.scrollState = new AppListScrollState(PreferenceManager.getDefaultSharedPreferences(activity), null);
        InstalledAppsAdapter adapter = new InstalledAppsAdapter(fragment, new ArrayList<>(Arrays.asList(
                new InstalledAppHolder("Mail", "com.example.mail"), new InstalledAppHolder("Maps", "com.example.maps"))));
        list.setAdapter(adapter);
        idle();

        View mail = list.getChildAt(0);
        View maps = list.getChildAt(1);
        assertEquals("Mail", ((TextView) mail.findViewById(R.id.title)).getText().toString());
        assertTrue(((CompoundButton) mail.findViewById(R.id.lock_switch)).isChecked());
        assertEquals("Maps", ((TextView) maps.findViewById(R.id.title)).getText().toString());
        assertFalse(((CompoundButton) maps.findViewById(R.id.lock_switch)).isChecked());

        InstalledAppsAdapter.AppViewHolder holder = adapter.createHolder(list, 0);
        adapter.bindHolder(holder, 1);
        holder.itemPresenter.setLocked(true);
        holder.itemPresenter.setAppName("Maps Go");
        assertTrue(holder.itemBinding.hasPendingBindings());
        holder.itemBinding.executePendingBindings();
        assertTrue(holder.itemBinding.switchCompat.isChecked());
        assertEquals("Maps Go", holder.itemBinding.nameText.getText().toString());
    }

    private static EnableActivity startEnable() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnableActivity.class)
                .putExtra("text_extra", "Turn on A Lock").putExtra("button_extra", "Enable");
        return Robolectric.buildActivity(EnableActivity.class, intent).setup().get();
    }

    @Test
    public void aChangeRebindsOnlyItsOwnViewOnTheMainLooper() {
        EnableActivity activity = startEnable();
        activity.presenter.enableButton.setText("edited");
        activity.presenter.getViewModel().title.set("New title");
        assertEquals("Turn on A Lock", activity.presenter.titleText.getText().toString());

        idle();
        assertEquals("New title", activity.presenter.titleText.getText().toString());
        assertEquals("edited", activity.presenter.enableButton.getText().toString());
    }

    @Test
    public void afterUnbindAChangeReachesNothing() {
        EnableActivity activity = startEnable();
        activity.presenter.unbind();
        activity.presenter.getViewModel().title.set("New title");
        idle();
        assertFalse(activity.presenter.hasPendingBindings());
        assertEquals("Turn on A Lock", activity.presenter.titleText.getText().toString());
    }
}
