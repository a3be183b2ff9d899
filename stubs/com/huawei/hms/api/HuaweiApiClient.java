/* Stand-in for Huawei Mobile Services push (not served by any package registry); only what the app calls. There is no HMS here: a client never connects. */
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiApiClient {

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private HuaweiApiClient() {
    }

    /**
     * Does nothing, so no callback ever runs; HMS would connect and call onConnected or the
     * failure listener.
     */
    public void connect() {
    }

    public boolean isConnected() {
        // Always false here, unlike HMS once a connection is made.
        return false;
    }

    public void setConnectionCallbacks(ConnectionCallbacks callbacks) {
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder addApi(Api<?> api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient();
        }
    }
}
