package com.caltanix.ali;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.caltanix.base.Unity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class AliPaySdk {

    /** 支付宝支付: payConfig is the signed order string from the game's server; payV2 blocks, so it runs on its own thread. */
    public static void aliAppPay(final String payConfig) {
        final Activity activity = Unity.ins.getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(payConfig, true);
                System.out.println("[AliPay]支付结果:" + result);
                try {
                    JSONObject json = new JSONObject();
                    json.put("action", "AliPayCallback");
                    json.put("resultStatus", result.get("resultStatus"));
                    json.put("result", result.get("result"));
                    json.put("memo", result.get("memo"));
                    Unity.ins.call(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
