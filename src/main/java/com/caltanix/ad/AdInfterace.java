/*
 * Starts a reward video for one ad slot and passes every ad event on to the game as a
 * RewardVideoCallback message. Each message also carries the slot id and the caller's extParam, so
 * the game can tell which request an event belongs to.
 */
package com.caltanix.ad;

import com.adnetwork.RewardVideoAd;
import com.caltanix.base.Unity;

/** 激励视频广告 */
public class AdInfterace {

    /**
     * Short form for callers with no server-side reward check: user id and extra params both go to
     * the ad network as null.
     */
    public static void showRewardVideoAd(String adSlotId, String extParam) {
        showRewardVideoAd(adSlotId, extParam, null, null);
    }

    /** appUserId and cpExtraParams go to the ad network for its server-side reward check. */
    public static void showRewardVideoAd(final String adSlotId, final String extParam, String appUserId, String cpExtraParams) {
        System.out.println("[Ad]showRewardVideoAd:" + adSlotId);
        RewardVideoAd.show(Unity.ins.getActivity(), adSlotId, appUserId, cpExtraParams, new RewardVideoAd.Listener() {
            @Override
            public void onAdEvent(String event, String message) {
                Unity.ins.callAction("RewardVideoCallback", "event", event, "msg", message,
                        "adSlotId", adSlotId, "extParam", extParam);
            }
        });
    }
}
