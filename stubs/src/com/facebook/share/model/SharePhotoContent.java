// Stand-in for the Facebook Android SDK's com.facebook.share.model.SharePhotoContent (stubs/): the pictures to share.
package com.facebook.share.model;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.ArrayList;

public final class SharePhotoContent extends ShareContent {
    private SharePhotoContent(Bundle extras) {
        super(extras);
    }

    public static class Builder {
        private final ArrayList<Bitmap> photos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            // A null photo throws NullPointerException here, where the real builder skips it.
            photos.add(photo.bitmap);
            return this;
        }

        public SharePhotoContent build() {
            Bundle extras = new Bundle();
            extras.putParcelableArrayList("photos", photos);
            return new SharePhotoContent(extras);
        }
    }
}
