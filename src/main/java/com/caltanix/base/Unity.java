package com.caltanix.base;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Vibrator;

import com.unity3d.player.UnityPlayer;

/**
 * 与Unity通信: the game's activity as the engine holds it, and messages back to the game object.
 */
public class Unity {
    public static Unity ins = new Unity();
    public static String defaultGameObgectName = "PlatformUtil";
    public static final String RECEIVER_METHOD = "OnPlatformCall";

    public Activity getActivity() {
        return UnityPlayer.currentActivity;
    }

    public ClipboardManager getClipboard() {
        return (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public Vibrator getVibrator() {
        return (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void call(String json) {
        System.out.println("call unity:" + json);
        UnityPlayer.UnitySendMessage(defaultGameObgectName, RECEIVER_METHOD, json);
    }
}
