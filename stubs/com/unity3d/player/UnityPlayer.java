// Stand-in for the Unity engine's com.unity3d.player.UnityPlayer (the engine is not rebuilt):
// only currentActivity and UnitySendMessage; each message is printed and kept in a list.
package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    public static Activity currentActivity;
    public static final List<String> messages = new CopyOnWriteArrayList<>();

    /**
     * Nothing reaches a GameObject here, unlike Unity, which invokes the named method on it.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        String received = gameObject + "." + method + ": " + message;
        System.out.println("UnitySendMessage " + received);
        messages.add(received);
    }
}
