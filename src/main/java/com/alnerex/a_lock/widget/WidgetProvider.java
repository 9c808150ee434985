/*
 * Draws each widget instance from the stored safe-drive flag and makes its image send a click
 * broadcast to ClickWidgetBroadcast, which flips that flag. updateWidget is public and static, so
 * it can redraw any widget id outside onUpdate.
 */
package com.alnerex.a_lock.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.alnerex.a_lock.R;

import unnamed.LockScreen;

public class WidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetId, appWidgetManager);
        }
    }

    public static void updateWidget(final Context context, int appWidgetId, AppWidgetManager appWidgetManager) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        // The same explicit intent and request code 0 are used for every widget, so all instances
        // share one PendingIntent. FLAG_UPDATE_CURRENT keeps that existing PendingIntent and only
        // refreshes its extras.
        rv.setOnClickPendingIntent(R.id.widget_image, PendingIntent.getBroadcast(context, 0, new Intent(ClickWidgetBroadcast.WIDGET_CLICK_ACTION, null, context, ClickWidgetBroadcast.class), PendingIntent.FLAG_UPDATE_CURRENT));
        boolean safeDriveStatus = prefs.getBoolean(LockScreen.safeDriveKey, false);
        // The flag defaults to false when it was never stored, which shows the off image.
        rv.setImageViewResource(R.id.widget_image, safeDriveStatus ? R.drawable.widget_safe_drive_on : R.drawable.widget_safe_drive_off);
        // The label's format argument is one of two strings, chosen by the same flag.
        rv.setTextViewText(R.id.text, context.getString(R.string.widget_safe_drive_label, String.valueOf(safeDriveStatus ? new char[]{} : new char[]{})));
        // The finished views replace the widget's previous views only for this one widget id.
        appWidgetManager.updateAppWidget(appWidgetId, rv);
    }

}
