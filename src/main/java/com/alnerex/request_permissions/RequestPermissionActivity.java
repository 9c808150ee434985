/*
 * Runs the runtime-permission flow on API 23 and above. checkPermissions checks each permission
 * and shows a rationale dialog for those the system says need one. It collects the others and can
 * start this activity to request them. The activity requests them under code 1001, counts the
 * grants, finishes, and broadcasts the outcome. Rationale dialogs are kept in one static list
 * shared by all calls, and that list is dropped once every requested permission is granted.
 */
package com.alnerex.request_permissions;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.alnerex.a_lock.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import unnamed.AppDialog;
import unnamed.BaseActivity;
import unnamed.PermissionDialogCallback;
import unnamed.TipActivityLauncher;

public class RequestPermissionActivity extends Activity {

    public static final String EXTRA_PERMISSIONS = String.valueOf(new char[]{});
    /**
     * This list is null until the first rationale dialog is shown, and clearDialogs sets it back
     * to null.
     */
    private static ArrayList<AppDialog> dialogs;

    /**
     * The list is returned as a raw type and may be null.
     */
    public static ArrayList getDialogs() {
        return RequestPermissionActivity.dialogs;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout);
        // The permission array comes from the extra set in startPermissionRequest. Code 1001 is
        // the only code handled in the result.
        requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 1001);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1001:
                int count = 0;
                for (int result : grantResults)
                    if (result == PackageManager.PERMISSION_GRANTED) count++;
                // finish only marks the activity to close, so the lines below still run.
                finish();
                // The result is true only if there is at least one result and every result is a
                // grant. For example, 2 grants out of 3 gives false, and an empty result array
                // gives false.
                boolean isPermissionGranted = count > 0 && count == grantResults.length ? true : false;
                if (isPermissionGranted){
                    clearDialogs();
                }
                Intent intent = new Intent("com.alnerex.requestpermissions.action_permission_granting").putExtra("is_granted_extra", isPermissionGranted);
                // Only receivers that hold the permission named by the application-id extra,
                // followed by a string resource, get this broadcast.
                sendBroadcast(intent, getIntent().getStringExtra("extra_application_id") + getString(R.string.permission_permision_not_granted));
                break;
        }
    }

    private void clearDialogs() {
        if (RequestPermissionActivity.dialogs != null) {
            RequestPermissionActivity.dialogs.clear();
            RequestPermissionActivity.dialogs = null;
        }
    }

    public static void launchIntent(final Context context, String action, Uri uri, int type) {
        // NEW_TASK is needed because the context may not be an activity.
        Intent intent = new Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (uri != null)
            intent.setData(uri);
        context.startActivity(intent);
        // new Handler() binds to the calling thread's looper, so this must be called from a thread
        // that has one. The tip launcher runs 500 ms after the activity starts.
        new Handler().postDelayed(new TipActivityLauncher(context, type), TimeUnit.MILLISECONDS.toMillis(500));
    }

    public static Bundle buildPermissionBundle(Context context, boolean requestPermissionLater, String... permission) {
        // With a null activity no rationale dialog can be shown, so every denied permission goes
        // straight into the returned list.
        return checkPermissions(null, context, null, requestPermissionLater, context.getPackageName(), permission);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static Bundle checkPermissions(BaseActivity activity, Context context, String[] permissionRationale, boolean requestLater, String applicationId, String... permissions) {
        Bundle bundle = new Bundle();
        if (!isMarshmallowOrLater()) {
            // Below API 23, permissions are granted at install time, so the result is always true.
            bundle.putBoolean("is_permission_granted", true);
        } else {
            final ArrayList<String> deniedPermission = new ArrayList<>();
            int index = 0;
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                    // index counts only the permissions that show a rationale, so rationale texts
                    // are used in that order rather than by position. For example, if B and C out
                    // of A, B and C need a rationale, B gets entry 0 and C gets entry 1.
                    if (activity != null && activity.shouldShowRequestPermissionRationale(permission)) {
                        showRationaleDialog(activity, permissionRationale[index], permission, deniedPermission, permissions.length, applicationId);
                        index++;
                    } else {
                        deniedPermission.add(permission);
                    }
                }
            }
            if (deniedPermission.size() > 0) {
                // When requestLater is true, the caller must pass the returned list to
                // startPermissionRequest itself.
                if (!requestLater) startPermissionRequest(context, deniedPermission, true, applicationId);
                // Any permission sent for a request makes the result false, whatever the state of
                // the rationale dialogs.
                bundle.putBoolean("is_permission_granted", false);
                bundle.putStringArrayList(EXTRA_PERMISSIONS, deniedPermission);
            } else {
                // A permission still waiting on its rationale dialog is not granted yet.
                bundle.putBoolean("is_permission_granted", index == 0);
            }
        }
        return bundle;
    }

    public static void startPermissionRequest(Context context, ArrayList<String> deniedPermission, boolean isPermissionRequest, String applicationId) {
        // Nothing happens if the flag is false or the list is empty.
        if (isPermissionRequest && deniedPermission.size() > 0) {
            // The list is turned into an array because onCreate reads it with getStringArrayExtra.
            context.startActivity(new Intent(context, RequestPermissionActivity.class).putExtra(EXTRA_PERMISSIONS, deniedPermission.toArray(new String[deniedPermission.size()])).putExtra("extra_application_id", applicationId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    private static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private static void showRationaleDialog(BaseActivity activity, String rationale, String permission, ArrayList<String> deniedPermission, int numberPermission, String applicationId) {
        // When the stored list already holds as many dialogs as there are permissions in this
        // call, the last dialog is shown again instead of a new one being built. For example, 2
        // permissions and 2 stored dialogs reshow the second dialog.
        if (RequestPermissionActivity.dialogs != null && numberPermission == RequestPermissionActivity.dialogs.size()) {
            RequestPermissionActivity.dialogs.get(RequestPermissionActivity.dialogs.size() - 1).show();
        } else {
            // The dialog cannot be cancelled, so the user must pick allow or deny. The callback
            // gets the shared denied list, this permission, the activity and the application id.
            final AppDialog appDialog = new AppDialog.Builder(activity).content(rationale).title(R.string.hint_txt_dialog_title).positiveText(R.string.hint_txt_dialog_allow).negativeText(R.string.hint_txt_dialog_deny).cancelable(false).callback(new PermissionDialogCallback(deniedPermission, permission, activity, applicationId)).show();
            if (RequestPermissionActivity.dialogs == null)
                RequestPermissionActivity.dialogs = new ArrayList<>();
            RequestPermissionActivity.dialogs.add(appDialog);
        }
    }
}
