/*
 * Opens Facebook's share screen for a link, one bitmap photo or a local video, using a single
 * process-wide instance that holds one CallbackManager. Each share builds its content, makes a new
 * ShareDialog on the given activity, registers a fresh FbShareCallback for that call's listener
 * with the shared manager, and only then shows the dialog. The answer reaches that callback only
 * when onActivityResult is called on this same instance.
 */
package com.misaza.global.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.misaza.global.FBShareListener;

/**
 * Facebook sharing. The share screen answers through the game activity's onActivityResult, which
 * hands it to onActivityResult here; the listener gets true on success, false on cancel or error.
 */
public class FacebookHelper {
    static final String TAG = "FacebookHelper";
    /**
     * Created lazily by getInstance and kept for the process, so a dialog and the later activity
     * result meet the same manager.
     */
    private static FacebookHelper instance;
    /**
     * Shared by every dialog opened here; each share registers its callback on it, and
     * onActivityResult feeds results back through it.
     */
    private final CallbackManager callbackManager;

    private FacebookHelper() {
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Synchronized so concurrent first calls cannot build two instances with separate managers.
     */
    public static synchronized FacebookHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FacebookHelper();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void shareLink(Activity activity, String url, String title, String desc, String imageUrl, FBShareListener listener) {
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .setContentTitle(title)
                .setContentDescription(desc);
        // A null or empty imageUrl leaves the image unset.
        if (!TextUtils.isEmpty(imageUrl)) builder.setImageUrl(Uri.parse(imageUrl));
        ShareDialog dialog = new ShareDialog(activity);
        dialog.registerCallback(callbackManager, new FbShareCallback(listener));
        dialog.show(builder.build());
    }

    public void sharePhoto(Activity activity, Bitmap bitmap, FBShareListener listener) {
        SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
        ShareDialog dialog = new ShareDialog(activity);
        dialog.registerCallback(callbackManager, new FbShareCallback(listener));
        dialog.show(new SharePhotoContent.Builder().addPhoto(photo).build());
    }

    public void shareVideo(Activity activity, Uri videoUri, FBShareListener listener) {
        ShareVideo video = new ShareVideo.Builder().setLocalUrl(videoUri).build();
        ShareDialog dialog = new ShareDialog(activity);
        dialog.registerCallback(callbackManager, new FbShareCallback(listener));
        dialog.show(new ShareVideoContent.Builder().setVideo(video).build());
    }
}
