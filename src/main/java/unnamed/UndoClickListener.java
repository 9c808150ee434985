/*
 * Reverses a lock change when the snackbar's undo action is clicked, then has the adapter persist,
 * re-sort and redraw the app's row.
 */
package unnamed;

import android.view.View;

import com.alnerex.a_lock.accessibility.LockAccessibility;
import com.alnerex.a_lock.helper.InstalledAppHolder;

class UndoClickListener implements View.OnClickListener {
    final InstalledAppsAdapter adapter;
    final boolean checked;
    final InstalledAppHolder holder;
    final AppLockInfo previousState;

    UndoClickListener(InstalledAppsAdapter adapter, boolean checked, InstalledAppHolder holder, AppLockInfo previousState) {
        this.adapter = adapter;
        this.checked = checked;
        this.holder = holder;
        this.previousState = previousState;
    }

    @Override
    public void onClick(View v) {
        // checked means the change being undone was a lock, so the entry is removed; otherwise the
        // earlier lock info is put back.
        if (!checked) {
            LockAccessibility.lockedApps.put(holder.packageName, previousState);
        } else {
            LockAccessibility.lockedApps.remove(holder.packageName);
        }
        adapter.persistAndRefresh(holder);
        // The index is taken after persistAndRefresh, so it points at the app's place in the
        // re-sorted list.
        adapter.notifyItemChanged(adapter.apps.indexOf(holder));
    }
}
