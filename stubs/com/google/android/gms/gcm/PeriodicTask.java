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

        /** In seconds. */
        public Builder setPeriod(long seconds) {
            period = seconds;
            return this;
        }

        /**
         * The tag is dropped, so built tasks cannot be told apart by tag.
         */
        public Builder setTag(String tag) {
            return this;
        }

        public Builder setRequiredNetwork(int network) {
            this.network = network;
            return this;
        }

        /** The alarm runs whatever the charger. */
        public Builder setRequiresCharging(boolean charging) {
            return this;
        }

        /** TaskScheduler schedules again at boot, so nothing is kept. */
        public Builder setPersisted(boolean persisted) {
            return this;
        }

        public Builder setUpdateCurrent(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
            return this;
        }

        /**
         * Nothing is checked here, unlike the library, which rejects a task built without a tag,
         * service or period.
         */
        public PeriodicTask build() {
            return new PeriodicTask(this);
        }
    }
}
