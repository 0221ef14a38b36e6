/*
 * Handles GoogleApiClient connection events for one ThirdGoogle. A connection is only logged, and
 * a suspended connection is retried on the instance's shared client.
 */
package com.misaza.global.third;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.misaza.global.util.Logger;

class GoogleConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {

    final ThirdGoogle google;

    GoogleConnectionCallbacks(final ThirdGoogle google) {
        this.google = google;
    }

    @Override
    public void onConnected(Bundle bundle) {
        Logger.debug(ThirdGoogle.TAG, "GoogleApiClient onConnected");
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // The cause code is ignored, and nothing happens when no client exists.
        if (google.client != null)
            google.client.connect();
    }
}
