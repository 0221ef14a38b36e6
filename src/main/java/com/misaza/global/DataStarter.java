/*
 * A Runnable that opens HgActivity with an int flow type and an optional Parcelable, so the start
 * can be posted and run later.
 */
package com.misaza.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

/**
 * Starts HgActivity with the flow "type" and the "data" extra (may be null).
 */
final class DataStarter implements Runnable {
    final Context context;
    final int type;
    final Parcelable data;

    DataStarter(Context context, int type, Parcelable data) {
        this.context = context;
        this.type = type;
        this.data = data;
    }

    @Override
    public void run() {
        Intent intent = new Intent(context, HgActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("data", data);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK. From
        // an Activity, the new screen joins that activity's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
