/*
 * On each scheduled run, this writes a log entry, asks TaskScheduler to show the daily wallpaper
 * dialog, and returns 0 in every case.
 */
package com.alnerex.a_lock.periodic_task;

import android.util.Log;

import unnamed.PeriodicTaskService;
import unnamed.TaskParameters;
import unnamed.TaskScheduler;

public class PeriodicGCMTaskUnmetered extends PeriodicTaskService {

    @Override
    public int onRunTask(TaskParameters taskParams) {
        Log.e("entrato","gcm");
        TaskScheduler.showDailyWallpaperDialog(this);
        return 0;
    }

}
