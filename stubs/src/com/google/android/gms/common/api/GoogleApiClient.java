// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient (stubs/): connects at once.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

/**
 * connect() calls onConnected at once, with a null hint, where Play services connects
 * asynchronously; the APIs and scopes are ignored.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    private ConnectionCallbacks callbacks;

    public boolean isConnecting() {
        return false;
    }

    public void connect() {
        if (callbacks != null) callbacks.onConnected(null);
    }

    public static class Builder {
        private final GoogleApiClient client = new GoogleApiClient();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks = callbacks;
            return this;
        }

        public Builder addApi(Object api) {
            return this;
        }

        public Builder addScope(Object scope) {
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }
}
