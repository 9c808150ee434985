// Stand-in for the Play services API client (com.google.android.gms.common.api.GoogleApiClient): connecting
// always succeeds; there is nothing behind it.
package unnamed;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public class ApiClient {
    final Context context;

    ApiClient(Context context) {
        this.context = context;
    }

    /**
     * Does nothing here; Play services connects asynchronously and reports through the listeners.
     */
    public void connect() {
    }

    public void disconnect() {
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The listener is dropped, so it is never called.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Object api) {
            return this;
        }

        public ApiClient build() {
            return new ApiClient(context);
        }
    }
}
