/*
 * Backs the enable screen's bound title, button text and click handler. The mode is fixed at
 * construction from the caller's flag and the is_notif_data_saver intent extra. onClick picks its
 * action from that mode. handleActivityResult completes the e-mail branch: it reads the credential
 * hint and opens the verify dialog from the clicked view.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.alnerex.a_lock.R;
import com.alnerex.request_permissions.RequestPermissionActivity;
import com.google.android.gms.auth.api.credentials.Credential;

/**
 * The enable screen: in accessibility mode the button opens the system accessibility settings with a
 * tip; from the data-saver notification it opens the background-data settings; otherwise it asks for
 * the account e-mail and opens the licence dialog with it.
 */
public class EnableViewModel {
    public final ObservableValue<String> title = new ObservableValue<>();
    public final ObservableValue<String> enableText = new ObservableValue<>();
    final Activity activity;
    final boolean isAccessibilityEnabling;
    final boolean isDataSaver;
    final CredentialHintHelper hintHelper = new CredentialHintHelper();
    /**
     * Remembered because the verify dialog is shown from a view; it stays null when the click is
     * simulated by the constructor.
     */
    View clickedView;

    public EnableViewModel(Activity activity, boolean isAccessibilityEnabling, String text,
                           String buttonText, boolean isAccessibilityEnablingDirect) {
        this.activity = activity;
        this.isAccessibilityEnabling = isAccessibilityEnabling;
        this.isDataSaver = activity.getIntent().getBooleanExtra("is_notif_data_saver", false);
        this.title.set(text);
        this.enableText.set(buttonText);
        // Direct accessibility mode opens the settings at once without a tap, so clickedView stays
        // null.
        if (isAccessibilityEnabling && isAccessibilityEnablingDirect) {
            this.onClick(null);
        }
    }

    public void onClick(View view) {
        this.clickedView = view;
        if (this.isAccessibilityEnabling) {
            RequestPermissionActivity.launchIntent(this.activity, Settings.ACTION_ACCESSIBILITY_SETTINGS,
                    null, R.string.hint_accessibility);
        } else if (this.isDataSaver) {
            BackgroundDataChecker.isBackgroundDataAllowed(this.activity, true);
        } else {
            this.hintHelper.requestHint(this.activity);
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        final Credential credential = this.hintHelper.extractCredential(requestCode, resultCode, data);
        // Only request code 1004 opens the dialog, and only after a real tap. When no credential
        // came back, the dialog gets an empty e-mail instead of null.
        if (requestCode == 1004 && this.clickedView != null) {
            VerifyDialogHelper.showVerifyDialog(this.clickedView, credential != null ? credential.getId() : "");
        }
    }
}
