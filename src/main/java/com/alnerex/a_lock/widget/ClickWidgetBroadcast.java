/*
 * Handles taps on the home-screen widget by toggling the safe-drive preference. Other actions are
 * ignored. If LockAccessibility.disabled is false, only a toast is shown. Otherwise the toggle
 * happens only when the blow-check lookup key is already stored, and then the widgets are redrawn
 * and the change is logged.
 */
package com.alnerex.a_lock.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alnerex.a_lock.R;
import com.alnerex.a_lock.accessibility.LockAccessibility;

import unnamed.AnalyticsHelper;
import unnamed.AppHelper;
import unnamed.AppUtils;
import unnamed.BlowCheckController;
import unnamed.LockScreen;

public class ClickWidgetBroadcast extends BroadcastReceiver {

    public static final String WIDGET_CLICK_ACTION = String.valueOf(new char[]{});

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WIDGET_CLICK_ACTION.equals(intent.getAction())) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            if (!LockAccessibility.disabled) {
                AppUtils.showToast(context, R.string.not_prem);
            } else {
                // If the lookup key was never saved, nothing changes and a toast is shown instead.
                if(prefs.contains(BlowCheckController.lookupKey)) {
                    // apply writes to disk asynchronously but updates the in-memory value at once,
                    // so the reads below already see the flipped state.
                    prefs.edit().putBoolean(LockScreen.safeDriveKey, !prefs.getBoolean(LockScreen.safeDriveKey, false)).apply();
                    // The widgets are redrawn so that the image and label show the new state.
                    AppHelper.refreshWidgets(context);
                    AnalyticsHelper.logSelectContent(context, "settings", (prefs.getBoolean(LockScreen.safeDriveKey, false) ? "enable" : "disbale") + " safe drive", (prefs.getBoolean(LockScreen.safeDriveKey, false) ? "enabling" : "disabling") + " safe drive");
                }else{
                    AppUtils.showToast(context,R.string.set_BC_before);
                }
            }
        }
    }
}
