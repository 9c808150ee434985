/*
 * Holds the state of one installed app's list row, changed through setters that each call
 * notifyObservers with their own fixed id. bind fills every field from the app and the static
 * locked-apps map. It must run before onViewClick, because the click paths use the stored app and
 * view holder. Clicks are dispatched by view type: the lock switch updates the locked-apps map,
 * the row layout toggles the detail area, and other buttons change the lock options through the
 * adapter.
 */
package unnamed;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alnerex.a_lock.MainActivity;
import com.alnerex.a_lock.R;
import com.alnerex.a_lock.accessibility.LockAccessibility;
import com.alnerex.a_lock.helper.InstalledAppHolder;

public class AppRowViewModel extends ObserverHub {
    private InstalledAppsAdapter adapter;
    private InstalledAppHolder app;
    private InstalledAppsAdapter.AppViewHolder viewHolder;

    private String iconUrl;
    private String appName;
    private boolean locked = false;
    private boolean visible = true;
    private boolean collapsed = false;
    private boolean showDetail = false;
    private int position = 0;
    private int iconSize = 0;
    private int rowHeight = 0;

    public AppRowViewModel(InstalledAppsAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Called on every bind and resets every field, so a recycled row does not keep the previous
     * app's detail and collapse state.
     */
    public void bind(final InstalledAppsAdapter.AppViewHolder viewHolder, final InstalledAppHolder app, final int position) {
        this.app = app;
        this.viewHolder = viewHolder;

        final int iconSize = (int) viewHolder.itemBinding.rowLayout.getResources()
                .getDimension(R.dimen.row_side_margin);
        final String iconUrl = "file://" + viewHolder.itemBinding.getRoot()
                .getContext()
                .getFilesDir() + "/icons/" + app.packageName + ".png";
        final String appName = app.name;

        AppLockInfo lockInfo = null;
        boolean locked = false;
        // A row counts as locked only when the map exists and holds an entry for its package.
        if (LockAccessibility.lockedApps != null) {
            lockInfo = LockAccessibility.lockedApps.get(app.packageName);
            if (lockInfo != null) {
                locked = true;
            }
        }

        setIconUrl(iconUrl);
        setAppName(appName);
        setLocked(locked);
        setPosition(position);
        setVisible(true);
        setIconSize(iconSize);
        setRowHeight((int) viewHolder.itemBinding.rowLayout.getResources().getDimension(R.dimen.row_height));
        setShowDetail(false);
        setCollapsed(false);

        if (lockInfo != null) {
            // Only an entry with a non-empty lockCode shows its options: pattern true collapses
            // the row, false shows the detail. A new entry from onSwitchToggled has an empty code,
            // so both flags stay false.
            if (lockInfo.lockCode != null && lockInfo.lockCode.length() > 0) {
                setCollapsed(lockInfo.pattern);
                setShowDetail(!lockInfo.pattern);
            }
        }
    }

    public void onViewClick(final View view) {
        // SwitchCompat is itself a CompoundButton, so it is tested first; other CompoundButtons
        // fall through to onRowClicked.
        if (view instanceof SwitchCompat) {
            onSwitchToggled(view);
        } else if (view instanceof RelativeLayout) {
            adapter.animator.toggleDetail(viewHolder.itemBinding);
        } else {
            onRowClicked(view);
        }
    }

    /**
     * Each setter stores its value first and then notifies with its own id, so an observer that
     * reads the getter sees the new value.
     */
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        notifyObservers(7);
    }

    public void setAppName(String appName) {
        this.appName = appName;
        notifyObservers(11);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        notifyObservers(1);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        notifyObservers(5);
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        notifyObservers(10);
    }

    public void setShowDetail(boolean showDetail) {
        this.showDetail = showDetail;
        notifyObservers(4);
    }

    public void setPosition(int position) {
        this.position = position;
        notifyObservers(12);
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
        notifyObservers(8);
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
        notifyObservers(6);
    }

    public int getRowHeight() {
        return rowHeight;
    }

    public int getIconSize() {
        return iconSize;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isShowDetail() {
        return showDetail;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Loads the icon from the file URL built in bind, through the shared image loader.
     */
    public static void loadIcon(final ImageView iconView, final String iconUrl) {
        DailyWallpaperManager.getImageLoader(iconView.getContext(), true).displayImage(iconUrl, iconView);
    }

    public static void setTopMargin(final SwitchCompat switchCompat, final int topMargin) {
        // The cast requires the switch to sit in a RelativeLayout; any other parent throws
        // ClassCastException.
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) switchCompat.getLayoutParams();
        layoutParams.topMargin = topMargin;
        switchCompat.setLayoutParams(layoutParams);
    }

    public static void applyLayoutMargins(final RelativeLayout relativeLayout, final int px, final int height) {
        // The row must be a direct child of a RecyclerView; both side margins are set to px and
        // the height is set outright.
        final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) relativeLayout.getLayoutParams();
        layoutParams.rightMargin = px;
        layoutParams.leftMargin = px;
        layoutParams.height = height;
        relativeLayout.setLayoutParams(layoutParams);
    }

    private void onSwitchToggled(final View view) {
        final CompoundButton cb = (CompoundButton) view;
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(cb.getContext());
        AppLockInfo info;

        // Without the locked-apps map the row shows as unlocked, as bind shows it.
        if (LockAccessibility.lockedApps == null) {
            cb.setChecked(false);
            return;
        }

        // Unchecking removes the entry, and the removed value (null if there was none) is kept for
        // the undo snackbar.
        if (!cb.isChecked()) {
            info = LockAccessibility.lockedApps.remove(app.packageName);
        } else {
            // locking needs a configured lock or a fingerprint
            if (prefs.getInt(LockScreen.extraFlagKey, -1) == -1 && !prefs.getBoolean(new String(new char[] {'f','i','n','g','e','r','_','p','r','i','n','t'}), false)) {
                AppUtils.showSnackbar(adapter.fragment, R.string.hint_set_unlock_method_first);
                cb.setChecked(false);
                MainActivity.handler.sendEmptyMessage(1);
                return;
            }

            // A new entry has an empty code, time 0 and pattern false, so bind shows it as locked
            // with no options.
            LockAccessibility.lockedApps.put(app.packageName, info = new AppLockInfo("", 0L, false));
        }

        // Runs for both directions; info and the final checked state let the snackbar undo the
        // change.
        adapter.persistAndRefresh(app);
        adapter.showUndoSnackbar(app, info, cb.isChecked());
    }

    private void onRowClicked(final View view) {
        if (view instanceof CompoundButton) {
            final CompoundButton button = (CompoundButton) view;
            // The alternate option toggle pairs with detailToggle and any other button with
            // collapseToggle; the last argument tells the adapter which one was pressed.
            final CompoundButton otherToggle = button.getId() == R.id.option_toggle_alternate ? viewHolder.itemBinding.detailToggle : viewHolder.itemBinding.collapseToggle;
            adapter.handleLockToggle(viewHolder, app, otherToggle, button, button.isChecked(), button.getId() == R.id.option_toggle_alternate);
        } else {
            // Any other view clears both option states and resets the app's custom lock.
            setShowDetail(false);
            setCollapsed(false);
            adapter.resetCustomLock(app);
        }
    }
}
