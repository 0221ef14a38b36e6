// Stand-in for the Facebook Android SDK's com.facebook.share.model.ShareVideoContent (stubs/): the video to share.
package com.facebook.share.model;

import android.os.Bundle;

public final class ShareVideoContent extends ShareContent {
    private ShareVideoContent(Bundle extras) {
        super(extras);
    }

    public static class Builder {
        private final Bundle extras = new Bundle();

        public Builder setVideo(ShareVideo video) {
            extras.putParcelable("video_url", video.localUrl);
            return this;
        }

        public ShareVideoContent build() {
            return new ShareVideoContent(extras);
        }
    }
}
