/*
 * Callback that receives the outcome of a share as one boolean.
 */
package com.misaza.global;

public interface FBShareListener {
    void onResult(boolean result);
}
