// Stand-in for the publisher's crash reporter: it installs itself as the default uncaught-exception
// handler and logs the crash before handing it on to the previous handler.
package com.yingxiong.common;

import android.content.Context;
import android.util.Log;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler previous;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        Log.e("CrashHandler", "crash in " + thread.getName(), e);
        if (previous != null) previous.uncaughtException(thread, e);
    }
}
