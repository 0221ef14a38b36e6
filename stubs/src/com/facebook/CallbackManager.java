// Stand-in for the Facebook Android SDK's com.facebook.CallbackManager (stubs/): routes the activity result that
// the Facebook app sends back to the login or share that asked, by request code.
package com.facebook;

import android.content.Intent;
import android.util.SparseArray;

public final class CallbackManager {

    /** Reads the Facebook app's answer for one request code. */
    public interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private final SparseArray<ResultHandler> handlers = new SparseArray<>();

    public void registerCallback(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        if (handler == null) return false;
        handler.onActivityResult(resultCode, data);
        return true;
    }
}
