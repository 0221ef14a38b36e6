// Stand-in for the Facebook Android SDK's com.facebook.share.widget.ShareDialog (stubs/): opens the Facebook app's
// share screen with startActivityForResult and reads its answer from the activity result.
//
// The started intent: action "com.facebook.katana.SHARE", package "com.facebook.katana", with the content's fields
// as extras: link -> "content_url" (Uri), "content_title", "content_description" (String), "image_url" (Uri);
// photo -> "photos" (ArrayList<Bitmap>); video -> "video_url" (Uri).
// A test plays the Facebook app by sending the activity result to the activity that asked (the game's MainActivity):
//   request code 64207 (ShareDialog.REQUEST_CODE)
//   success: RESULT_OK
//   cancel:  RESULT_CANCELED, no "error_message"
//   error:   any result code with String extra "error_message"
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    public static final int REQUEST_CODE = 64207;
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                String error = data == null ? null : data.getStringExtra("error_message");
                if (error != null) {
                    callback.onError(new FacebookException(error));
                } else if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result());
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void show(ShareContent content) {
        Intent intent = new Intent("com.facebook.katana.SHARE").setPackage("com.facebook.katana");
        intent.putExtras(content.getExtras());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
