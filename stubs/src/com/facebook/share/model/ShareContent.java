// Stand-in for the Facebook Android SDK's com.facebook.share.model.ShareContent (stubs/): what is shared, kept as the
// extras the share screen gets.
package com.facebook.share.model;

import android.os.Bundle;

public abstract class ShareContent {
    private final Bundle extras;

    ShareContent(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getExtras() {
        return new Bundle(extras);
    }
}
