/*
 * Feeds a RecyclerView with rows for a list of installed apps, each row a bound layout driven by
 * its own AppRowViewModel. The list can be swapped as a whole or with per-item change records.
 * After a lock change, persistAndRefresh re-sorts the shared app list, saves it as JSON and moves
 * the row to its new place. The adapter also handles lock toggling, custom lock reset and an undo
 * snackbar whose listener calls back into persistAndRefresh. release drops every reference and
 * unbinds every holder it has bound.
 */
package unnamed;

import android.app.Fragment;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.alnerex.a_lock.MainActivity;
import com.alnerex.a_lock.R;
import com.alnerex.a_lock.accessibility.LockAccessibility;
import com.alnerex.a_lock.accessibility.ReceiverUnlockApp;
import com.alnerex.a_lock.helper.InstalledAppHolder;

import java.util.ArrayList;

public class InstalledAppsAdapter extends RecyclerView.Adapter {
    /**
     * Static and shared by all adapters; each new AppViewHolder writes it from the row_icon_size
     * dimension, so it is set before any row is bound with it.
     */
    private static int iconSize;
    public RowDetailAnimator animator;
    public Fragment fragment;
    ArrayList<InstalledAppHolder> apps;
    private LayoutInflater inflater;
    /**
     * Every holder bound so far, without duplicates, kept so that release can unbind them.
     */
    private ArrayList<Object> viewHolders;
    private int position;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        return this.createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        this.bindHolder((AppViewHolder) holder, position);
    }

    public InstalledAppsAdapter(final Fragment fragment, final ArrayList<InstalledAppHolder> apps) {
        this.position = 0;
        this.apps = apps;
        this.fragment = fragment;
        this.animator = new RowDetailAnimator();
        this.viewHolders = new ArrayList<Object>();
    }

    public AppViewHolder createHolder(final ViewGroup viewGroup, final int viewType) {
        // The inflater is taken once from the first parent's context and reused for later rows.
        if (this.inflater == null) {
            this.inflater = LayoutInflater.from(viewGroup.getContext());
        }
        return new AppViewHolder(DataBinder.inflate(this.inflater, R.layout.installed_row_app_layout, viewGroup, false));
    }

    public void bindHolder(final AppViewHolder holder, final int position) {
        final InstalledAppHolder installedAppHolder = this.apps.get(position);
        holder.itemPresenter.bind(holder, installedAppHolder, InstalledAppsAdapter.iconSize);
        // The contains check keeps a holder that is rebound for another position from being listed
        // twice.
        if (!this.viewHolders.contains(holder)) {
            this.viewHolders.add(holder);
        }
        holder.itemBinding.executePendingBindings();
    }

    /**
     * Besides counting, this reports to the fragment's scrollState whether there are any apps, so
     * the fragment must be a non-null AppListFragment whenever the list asks for a count.
     */
    @Override
    public int getItemCount() {
        ((AppListFragment) this.fragment).scrollState.loaded.set(this.apps != null && this.apps.size() != 0);
        return (this.apps != null) ? this.apps.size() : 0;
    }

    // applies the given item changes one by one, or replaces the whole range when there are none
    public void updateApps(final ArrayList<InstalledAppHolder> apps, final ArrayList<ListChange>... changes) {
        // Example with no changes: an old list of 10 and a new one of 12 give
        // notifyItemRangeRemoved(0, 10), notifyDataSetChanged, then notifyItemRangeInserted(0,
        // 12). Only changes[0] is ever read.
        if ((changes.length == 0 || changes[0].size() == 0) && this.apps != null) {
            this.notifyItemRangeRemoved(0, this.apps.size());
        }
        this.apps = apps;
        this.notifyDataSetChanged();
        if (changes.length != 0 && changes[0].size() != 0) {
            // Each record is reported in order under its own index; for example, a removal at 3
            // followed by an insertion at 5 gives notifyItemRemoved(3), then
            // notifyItemInserted(5).
            for (int i = 0; i < changes[0].size(); ++i) {
                if (changes[0].get(i).removed) {
                    this.notifyItemRemoved(changes[0].get(i).index);
                }
                else {
                    this.notifyItemInserted(changes[0].get(i).index);
                }
            }
        }
        else if (apps != null) {
            this.notifyItemRangeInserted(0, apps.size());
        }
    }

    public void release() {
        // The removal is announced while the old size is still known, before the list is cleared.
        if (this.apps != null) {
            this.notifyItemRangeRemoved(0, this.apps.size());
            this.apps.clear();
        }
        this.apps = null;
        this.fragment = null;
        this.animator = null;
        if (this.viewHolders != null) {
            // Each tracked holder is recycled (item set to null, binding unbound) before the list
            // itself is dropped.
            for (int i = 0; i < this.viewHolders.size(); ++i) {
                ((AppViewHolder) this.viewHolders.get(i)).recycle();
            }
            this.viewHolders.clear();
        }
        this.viewHolders = null;
    }

    public void showUndoSnackbar(final InstalledAppHolder installedAppHolder, final AppLockInfo appLockInfo, final boolean locked) {
        // The app name is formatted into the locked or unlocked string; the undo action carries
        // the same flag, app and lock info, so it can reverse exactly this change.
        final Snackbar snackbar = Snackbar.make(this.fragment.getView(), this.fragment.getString((locked) ? R.string.snackbar_app_locked : R.string.snackbar_app_unlocked, installedAppHolder.name), Snackbar.LENGTH_LONG).setAction(R.string.action_undo, new UndoClickListener(this, locked, installedAppHolder, appLockInfo));
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) snackbar.getView().getLayoutParams();
        // The bar spans the full width at the bottom.
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        snackbar.getView().setLayoutParams(layoutParams);
        snackbar.show();
    }

    // Re-binds every row, so each switch shows the current locked state again.
    public void updateCounter() {
        this.notifyDataSetChanged();
    }

    public void persistAndRefresh(final InstalledAppHolder installedAppHolder) {
        // The old index must be read before this.apps is replaced, because the move is reported
        // from it to the app's index in the re-sorted list; for example, an app at 4 that sorts to
        // 0 gives notifyItemMoved(4, 0).
        final int index = this.apps.indexOf(installedAppHolder);
        AppHelper.sortApps(AppListFragment.installedApps);
        // What gets saved is the full shared list, not the possibly filtered one on screen.
        AppUtils.saveString(this.fragment.getActivity(), AppHelper.appListFileName, new com.google.gson.Gson().toJson(AppListFragment.installedApps));
        // While a search filter is active, the shown list becomes a sorted copy of the current
        // filtered list, so the filter still holds after the re-sort.
        this.apps = !MainActivity.searchFiltered ? AppListFragment.installedApps : this.copyAndSort();
        this.notifyItemMoved(index, this.position = this.apps.indexOf(installedAppHolder));
    }

    public void resetCustomLock(final InstalledAppHolder installedAppHolder) {
        if (LockAccessibility.lockedApps != null) {
            final AppLockInfo appLockInfo = LockAccessibility.lockedApps.get(installedAppHolder.packageName);
            if (appLockInfo != null) {
                // The same AppLockInfo object is changed and put back under its package name;
                // nothing happens if there is no locked-app map or no entry for the app.
                appLockInfo.lockCode = "";
                LockAccessibility.lockedApps.put(installedAppHolder.packageName, appLockInfo);
                AnalyticsHelper.logSelectContent(this.fragment.getActivity(), "custom lock " + installedAppHolder.name, "reset", "removing custom lock: " + (appLockInfo.pattern ? "pattern" : "code"));
            }
        }
    }

    public void handleLockToggle(final AppViewHolder appViewHolder, final InstalledAppHolder installedAppHolder, final CompoundButton otherToggle, final CompoundButton clickedToggle, final boolean checked, final boolean isPattern) {
        // When turning on an app that is already locked, the other toggle is forced off and the lock
        // screen is shown. When it is not locked, the clicked toggle is reverted through the
        // animator. Turning off clears the custom lock.
        if (checked) {
            if (LockAccessibility.lockedApps != null && LockAccessibility.lockedApps.get(installedAppHolder.packageName) != null) {
                otherToggle.setChecked(false);
                // The lock screen is created once and kept in a static field of SettingsFragment
                // for reuse.
                if (SettingsFragment.unlockDialog == null) {
                    SettingsFragment.unlockDialog = new LockScreen();
                }
                SettingsFragment.unlockDialog.showLock(this.fragment.getActivity(), installedAppHolder.packageName, appViewHolder.itemBinding.appIcon.getDrawable(), "", LockAccessibility.wallpaper, null, isPattern, true, false, !LockAccessibility.disabled, false, false, true, ReceiverUnlockApp.screenOff);
            }
            else {
                this.animator.revertSwitch(clickedToggle, this.fragment);
            }
        }
        else {
            this.resetCustomLock(installedAppHolder);
        }
    }

    private ArrayList<InstalledAppHolder> copyAndSort() {
        // Copying keeps the sort from reordering the list the copy was taken from.
        final ArrayList<InstalledAppHolder> list = new ArrayList<InstalledAppHolder>();
        for (int i = 0; i < this.apps.size(); ++i) {
            list.add(this.apps.get(i));
        }
        AppHelper.sortApps(list);
        return list;
    }

    public class AppViewHolder extends RecyclerView.ViewHolder
    {
        public InstalledRowAppLayoutBinding itemBinding;
        public AppRowViewModel itemPresenter;

        public AppViewHolder(final InstalledRowAppLayoutBinding itemBinding) {
            super(itemBinding.getRoot());
            this.itemBinding = itemBinding;
            // Each holder has its own presenter, bound to the row as its item and linked back to
            // this adapter.
            this.itemPresenter = new AppRowViewModel(InstalledAppsAdapter.this);
            itemBinding.setItem(this.itemPresenter);
            InstalledAppsAdapter.iconSize = (int)itemBinding.rowLayout.getResources().getDimension(R.dimen.row_icon_size);
            // Lollipop and later get an elevation from a dimension; older versions get a
            // background drawable instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                itemBinding.rowLayout.setElevation(this.itemView.getContext().getResources().getDimension(R.dimen.row_elevation));
            }
            else {
                itemBinding.rowLayout.setBackgroundResource(R.drawable.row_background);
            }
        }

        public void recycle() {
            // Setting the item to null first sets bit 0x1 of the row binding, which marks every
            // bound view of the row to be reset.
            this.itemBinding.setItem(null);
            this.itemBinding.unbind();
        }
    }
}
