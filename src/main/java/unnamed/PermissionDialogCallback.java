/*
 * Button handler for one entry of RequestPermissionActivity's shared dialog list. Either button
 * pops the last list entry and restarts the permission request with the shared pending list,
 * passing whether no dialogs remain. Only the positive button first appends this dialog's
 * permission, so a declined permission is left out.
 */
package unnamed;

import com.alnerex.request_permissions.RequestPermissionActivity;

import java.util.ArrayList;

public final class PermissionDialogCallback extends AppDialog.ButtonCallback {
    final ArrayList pendingPermissions;
    final String permission;
    final BaseActivity activity;
    final String applicationId;

    public PermissionDialogCallback(ArrayList pendingPermissions, String permission, BaseActivity activity, String applicationId) {
        this.pendingPermissions = pendingPermissions;
        this.permission = permission;
        this.activity = activity;
        this.applicationId = applicationId;
    }

    @Override
    public void onPositive(AppDialog dialog) {
        super.onPositive(dialog);
        // Mutates the caller's list in place; that same list object is then passed on.
        pendingPermissions.add(permission);
        // Removes the last entry, treating the list as a stack; it must hold at least one entry
        // when a button is clicked.
        RequestPermissionActivity.getDialogs().remove(RequestPermissionActivity.getDialogs().size()-1);
        RequestPermissionActivity.startPermissionRequest(activity, pendingPermissions,
                RequestPermissionActivity.getDialogs().size() == 0, applicationId);
    }

    @Override
    public void onNegative(AppDialog dialog) {
        super.onNegative(dialog);
        RequestPermissionActivity.getDialogs().remove(RequestPermissionActivity.getDialogs().size()-1);
        RequestPermissionActivity.startPermissionRequest(activity, pendingPermissions,
                RequestPermissionActivity.getDialogs().size() == 0, applicationId);
    }
}
