/*
 * A Runnable that opens HgActivity with an int flow type and an int naming the third party, so the
 * start can be posted and run later.
 */
package com.misaza.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts HgActivity with the flow "type" and the third-party type "third".
 */
final class ThirdStarter implements Runnable {
    final Context context;
    final int type;
    final int third;

    ThirdStarter(Context context, int type, int third) {
        this.context = context;
        this.type = type;
        this.third = third;
    }

    @Override
    public void run() {
        Intent intent = new Intent(context, HgActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("third", third);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity. From an
        // Activity, the screen joins the caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
