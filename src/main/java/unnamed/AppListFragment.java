/*
 * Shows the installed apps in a RecyclerView under a swipe-refresh layout and fills it in two
 * stages. Each onResume runs an AppListLoadTask that reads the stored list and shows it through
 * updateList(true). That task then starts a second one, which scans the device and returns the
 * list with its changes. The static installedApps and uiHandler are shared with other classes and
 * exist only between onCreateView and onDestroyView. AppListMessageHandler works on the adapter
 * through uiHandler, and updateList scrolls back to the row that ScrollPositionListener stored.
 */
package unnamed;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnerex.a_lock.MainActivity;
import com.alnerex.a_lock.R;
import com.alnerex.a_lock.helper.InstalledAppHolder;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class AppListFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * The list the adapter shows; each load result replaces it, and onDestroyView clears it and
     * then sets it to null.
     */
    public static ArrayList<InstalledAppHolder> installedApps;
    /**
     * Built in onCreateView around AppListMessageHandler and set to null in onDestroyView, so it
     * is null whenever no view exists.
     */
    public static Handler uiHandler;
    public AppListScrollState scrollState;
    public InstalledAppsAdapter adapter;

    /**
     * The load that is running now; the first stage replaces it with the second, and onDestroyView
     * cancels whichever one is set.
     */
    AsyncTask<Boolean, Void, Object[]> loadTask;
    InstalledAppsFragmentBinding binding;

    private LinearLayoutManager layoutManager;
    private SharedPreferences prefs;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        binding = DataBinder.inflate(inflater, R.layout.installed_apps_fragment, container, false);
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(getActivity()));
        // prefs is first assigned here, so onResume and updateList depend on onCreateView having
        // run.
        binding.setViewModel(scrollState = new AppListScrollState(prefs = PreferenceManager.getDefaultSharedPreferences(getActivity()), layoutManager));
        uiHandler = new Handler(new AppListMessageHandler(this));
        return binding.getRoot();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds every row, from 0 to the item count, so each row picks up the new configuration.
        if (adapter != null) {
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the "onLowMemory" flag if it is set; a new load then starts on every resume, not
        // only the first.
        if (prefs.getBoolean("onLowMemory", false)) {
            prefs.edit().remove("onLowMemory").apply();
        }

        startLoading();
    }

    @Override
    public void onStop() {
        // Runs only when both an adapter and an unlock dialog exist and LockScreen.locked is set:
        // the counter is refreshed and the dialog hidden before the fragment stops.
        if (!(adapter == null || SettingsFragment.unlockDialog == null)
                && LockScreen.locked) {
            adapter.updateCounter();
            SettingsFragment.unlockDialog.hide(false);
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Order matters: the adapter is released and the shared list cleared, then the load is
        // cancelled so its onPostExecute does not run, then the list is detached before the fields
        // are nulled.
        if (adapter != null) {
            adapter.release();
            installedApps.clear();
        }

        if (loadTask != null) {
            loadTask.cancel(true);
        }

        // Detach the list from the binding before freeing the binding itself.
        if (binding != null) {
            if (binding.recyclerView != null) {
                binding.recyclerView.clearOnScrollListeners();
                binding.recyclerView.setItemAnimator(null);
                binding.recyclerView.setLayoutManager(null);
                binding.recyclerView.removeAllViews();
                binding.recyclerView.setAdapter(null);
            }
            binding.setViewModel(null);
            binding.unbind();
        }
        adapter = null;
        installedApps = null;
        layoutManager = null;
        prefs = null;
        uiHandler = null;
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
        // Sends message 4 to the activity's static handler each time the options menu is torn
        // down.
        MainActivity.handler.sendEmptyMessage(4);
    }

    @Override
    public void onRefresh() {
        // A swipe only stops the spinner; it does not start a reload.
        binding.swipeRefresh.setRefreshing(false);
    }

    private void startLoading() {
        binding.swipeRefresh.setOnRefreshListener(this);
        binding.swipeRefresh.setColorSchemeResources(R.color.color_accent);
        // Shows the spinner through a posted runnable; the second load stage turns it off again.
        postRefreshState(true);

        // false: load the stored list first
        loadTask = createLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
    }

    final AsyncTask<Boolean, Void, Object[]> createLoadTask() {
        return new AppListLoadTask(this);
    }

    /**
     * isNew builds a new adapter over installedApps; otherwise the changes go to the existing
     * adapter. The stored scroll position is then applied, and removed after an update.
     */
    void updateList(final boolean isNew, final ArrayList<ListChange>... itemChanges) {
        if (isNew) {
            binding.recyclerView.setItemAnimator(new ItemAnimator());
            binding.recyclerView.setAdapter(adapter = new InstalledAppsAdapter(this, installedApps));
            AppHelper.animateReveal(binding);
        } else if (adapter != null) {
            // While a search filter is active the update is dropped entirely, including the scroll
            // restore and the removal of the stored position.
            if (MainActivity.searchFiltered) {
                return;
            }

            adapter.updateApps(installedApps, itemChanges);
        }
        if (binding != null && binding.recyclerView != null) {
            // A new list and an update both return to the position that ScrollPositionListener
            // stored.
            binding.recyclerView.scrollToPosition(prefs == null ? 0 : prefs.getInt("firstVisibleItemPosition", 0));
        }
        if (prefs != null && !isNew) {
            // Removed after the update has used it, so a stale position is not applied to a later
            // load.
            prefs.edit().remove("firstVisibleItemPosition").apply();
        }
    }

    void postRefreshState(final boolean enable) {
        if (enable) {
            // new Handler() uses the calling thread's looper; the callers here are onResume and
            // onPostExecute, which both run on the main thread.
            new Handler().post(new StartRefreshRunnable(this));
        } else {
            // The spinner stops 2 seconds (2000 ms) after the second load stage finishes.
            new Handler().postDelayed(new StopRefreshRunnable(this), TimeUnit.SECONDS.toMillis(2));
        }
    }
}
