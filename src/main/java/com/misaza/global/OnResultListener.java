/*
 * Callback that receives an Intent holding some operation's result.
 */
package com.misaza.global;

import android.content.Intent;

public interface OnResultListener {
    void onResult(Intent data);
}
