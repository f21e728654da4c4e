/*
 * Bridges Java to the Unity game. Every message is a JSON string sent with UnitySendMessage to the
 * OnPlatformCall method of one named game object. The shared instance ins also gives out the
 * current Unity activity and its clipboard and vibrator services.
 */
package com.caltanix.base;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Vibrator;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/** 与Unity通信 */
public class Unity {
    public static Unity ins = new Unity();
    /**
     * Not final, so the receiver can be switched to another game object; every later call goes to
     * the new name.
     */
    public static String defaultGameObjectName = "PlatformUtil";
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
        UnityPlayer.UnitySendMessage(defaultGameObjectName, RECEIVER_METHOD, json);
    }

    /** {"action": action, key: value, ...} */
    public void callAction(String action, Object... keysAndValues) {
        try {
            JSONObject json = new JSONObject().put("action", action);
            // Arguments are read as key, value pairs with String keys. For example,
            // callAction("X", "a", 1) sends {"action":"X","a":1}. A null value leaves its key out
            // of the JSON, which the WeChat callbacks rely on.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            call(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
