// Stand-in for the Facebook Android SDK's com.facebook.share.model.ShareVideo (stubs/): one video file.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareVideo {
    final Uri localUrl;

    private ShareVideo(Uri localUrl) {
        this.localUrl = localUrl;
    }

    public static class Builder {
        private Uri localUrl;

        public Builder setLocalUrl(Uri localUrl) {
            this.localUrl = localUrl;
            return this;
        }

        public ShareVideo build() {
            return new ShareVideo(localUrl);
        }
    }
}
