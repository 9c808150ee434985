/*
 * On each scheduled run, this always runs the recurring check first. It refreshes the daily image
 * and sends error emails only when background data is allowed, and it returns 0 in every case.
 */
package com.alnerex.a_lock.periodic_task;

import unnamed.BackgroundDataChecker;
import unnamed.PeriodicTaskService;
import unnamed.TaskParameters;
import unnamed.TaskScheduler;

public class PeriodicGCMTaskAny extends PeriodicTaskService {

    @Override
    public int onRunTask(TaskParameters taskParams) {
        TaskScheduler.runRecurringCheck(this);
        if (BackgroundDataChecker.isBackgroundDataAllowed(this, false)) {
            TaskScheduler.refreshDailyImage(this);
            TaskScheduler.sendErrorEmails(this);
        }
        return 0;
    }

}
