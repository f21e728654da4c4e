// Stand-in for an ad network's reward-video SDK (none is served here; an ad service is not rebuilt):
// every request is answered through the listener that no ad was filled for the slot.
package com.adnetwork;

import android.app.Activity;

public class RewardVideoAd {
    public interface Listener {
        /** event: "show", "reward", "close" or "error". */
        void onAdEvent(String event, String message);
    }

    public static void show(Activity activity, String slotId, String userId, String extraData, Listener listener) {
        listener.onAdEvent("error", "no ad filled for slot " + slotId);
    }
}
