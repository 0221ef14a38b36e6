/*
 * Holds a single process-wide boolean switch that starts out false.
 */
package com.misaza.global;

public final class GlobalFlags {
    public static boolean enabled = false;
}
