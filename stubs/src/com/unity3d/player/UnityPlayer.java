// Stand-in for the Unity engine's player bridge (com.unity3d.player.UnityPlayer): it keeps the game's
// activity and, instead of handing messages to C# scripts, records and logs each UnitySendMessage.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message sent so far, as {gameObject, method, message}. */
    public static final List<String[]> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (messages) {
            messages.add(new String[]{gameObject, method, message});
        }
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
        System.out.println("UnitySendMessage " + gameObject + "." + method + " " + message);
    }
}
