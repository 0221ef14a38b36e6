// Stand-in for the Facebook Android SDK's com.facebook.share.model.ShareLinkContent (stubs/): a link with its title,
// description and image, each in its own field.
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

public final class ShareLinkContent extends ShareContent {
    private ShareLinkContent(Bundle extras) {
        super(extras);
    }

    public static class Builder {
        private final Bundle extras = new Bundle();

        public Builder setContentUrl(Uri url) {
            extras.putParcelable("content_url", url);
            return this;
        }

        public Builder setContentTitle(String title) {
            extras.putString("content_title", title);
            return this;
        }

        public Builder setContentDescription(String description) {
            extras.putString("content_description", description);
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            extras.putParcelable("image_url", imageUrl);
            return this;
        }

        public ShareLinkContent build() {
            // Hands over the builder's own Bundle, so later setter calls change built content,
            // whereas the real builder copies its values.
            return new ShareLinkContent(extras);
        }
    }
}
