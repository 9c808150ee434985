// Stand-in for the GCM Network Manager periodic task (com.google.android.gms.gcm.PeriodicTask) and its builder.
package com.google.android.gms.gcm;

import android.app.Service;

public class PeriodicTask {
    public static final int NETWORK_STATE_CONNECTED = 0;
    public static final int NETWORK_STATE_UNMETERED = 1;
    public static final int NETWORK_STATE_ANY = 2;

    public final Class<? extends Service> service;
    public final long periodSeconds;
    public final int requiredNetwork;
    public final boolean updateCurrent;

    PeriodicTask(Builder b) {
        service = b.service;
        periodSeconds = b.period;
        requiredNetwork = b.network;
        updateCurrent = b.updateCurrent;
    }

    public static class Builder {
        Class<? extends Service> service;
        long period = -1;
        int network = NETWORK_STATE_CONNECTED;
        boolean updateCurrent;

        public Builder setService(Class<? extends Service> service) {
            this.service = service;
            return this;
        }

        /** setPeriod (seconds) */
        public Builder a(long seconds) {
            period = seconds;
            return this;
        }

        public Builder setTag(String tag) {
            return this;
        }

        public Builder setRequiredNetwork(int network) {
            this.network = network;
            return this;
        }

        /** setRequiresCharging: the alarm runs whatever the charger. */
        public Builder a(boolean charging) {
            return this;
        }

        /** setPersisted: TaskScheduler schedules again at boot, so nothing is kept. */
        public Builder b(boolean persisted) {
            return this;
        }

        /** setUpdateCurrent */
        public Builder c(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
            return this;
        }

        public PeriodicTask build() {
            return new PeriodicTask(this);
        }
    }
}
