/*
 * Runs an Alipay app payment from a server-signed order string on a worker thread. The result
 * map's resultStatus, result and memo fields go on to the game as one AliPayCallback message.
 */
package com.caltanix.ali;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.caltanix.base.Unity;

import java.util.Map;

public class AliPaySdk {

    /** 支付宝支付: payConfig is the server's signed order; payV2 blocks, so it has its own thread. */
    public static void aliAppPay(final String payConfig) {
        // Read on the calling thread before the worker starts, so the PayTask uses the activity
        // that was current when the payment was requested.
        final Activity activity = Unity.ins.getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(payConfig, true);
                System.out.println("[AliPay]支付结果:" + result);
                Unity.ins.callAction("AliPayCallback", "resultStatus", result.get("resultStatus"),
                        "result", result.get("result"), "memo", result.get("memo"));
            }
        }).start();
    }
}
