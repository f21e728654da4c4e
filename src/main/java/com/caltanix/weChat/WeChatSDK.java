/*
 * Builds WeChat Open SDK requests for login, payment, mini program launch and web page sharing,
 * and sends them all through one helper that registers the app id and checks that WeChat is
 * installed. Problems found here (no WeChat, a refused send, bad JSON parameters) are reported to
 * the game at once, under the same action name the later answer would use. Requests that are sent
 * get their answer through WXEntryActivity.
 */
package com.caltanix.weChat;

import android.text.TextUtils;

import com.caltanix.base.Unity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/** 微信登录、支付、小程序、分享; WeChat answers through com.caltanix.wxapi. */
public class WeChatSDK {
    /**
     * Used for login, mini program, share and the entry activity's handler; payments may use their
     * own app id.
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * These action names are shared with WXEntryActivity, which maps each answer type back to one
     * of them.
     */
    public static final String LOGIN_CALLBACK = "WeChatLoginCallback";
    public static final String PAY_CALLBACK = "WeChatPayCallback";
    public static final String MINI_PROGRAM_CALLBACK = "WeChatMiniProgramCallback";
    public static final String SHARE_CALLBACK = "WeChatShareCallback";

    public static void login() {
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for an auth code that lets a server fetch the user's profile as
        // well as the openid.
        req.scope = "snsapi_userinfo";
        send(APP_ID, req, LOGIN_CALLBACK);
    }

    /** payParam: the server's JSON: appid, partnerid, prepayid, package, noncestr, timestamp, sign. */
    public static void wxAppPay(String payParam) {
        wechatPay(null, payParam);
    }

    /** appParam: the app id to pay with; empty: wechatPayParam's appid. */
    public static void wechatPay(String appParam, String wechatPayParam) {
        try {
            JSONObject param = new JSONObject(wechatPayParam);
            PayReq req = new PayReq();
            // Example: an appParam of wx1 is used even if the JSON has an appid. A null or empty
            // appParam, as wxAppPay passes, takes appid from the JSON, and a missing appid then
            // throws JSONException.
            req.appId = TextUtils.isEmpty(appParam) ? param.getString("appid") : appParam;
            req.partnerId = param.getString("partnerid");
            req.prepayId = param.getString("prepayid");
            req.packageValue = param.getString("package");
            req.nonceStr = param.getString("noncestr");
            // getString also accepts a numeric value and turns it into text, as the test's
            // timestamp 1 shows.
            req.timeStamp = param.getString("timestamp");
            req.sign = param.getString("sign");
            send(req.appId, req, PAY_CALLBACK);
        } catch (JSONException e) {
            // A missing key or invalid JSON is reported as ERR_COMM (-1) under the pay action, and
            // nothing is sent to WeChat.
            Unity.ins.callAction(PAY_CALLBACK, "errCode", BaseResp.ErrCode.ERR_COMM, "errStr", "bad pay param: " + e.getMessage());
        }
    }

    public static void jumpMiniProgram(String userName, String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        send(APP_ID, req, MINI_PROGRAM_CALLBACK);
    }

    /** shareParam: a web page's url, title, description; shareMode: 0 会话, 1 朋友圈, 2 收藏. */
    public static void wechatShare(String shareParam, int shareMode) {
        try {
            JSONObject param = new JSONObject(shareParam);
            WXWebpageObject page = new WXWebpageObject();
            // url is required; a missing title or description becomes an empty string.
            page.webpageUrl = param.getString("url");
            WXMediaMessage message = new WXMediaMessage(page);
            message.title = param.optString("title");
            message.description = param.optString("description");
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = message;
            // shareMode goes straight into scene, so 0, 1 and 2 must match the SDK's
            // WXSceneSession, WXSceneTimeline and WXSceneFavorite values.
            req.scene = shareMode;
            send(APP_ID, req, SHARE_CALLBACK);
        } catch (JSONException e) {
            Unity.ins.callAction(SHARE_CALLBACK, "errCode", BaseResp.ErrCode.ERR_COMM, "errStr", "bad share param: " + e.getMessage());
        }
    }

    private static void send(String appId, BaseReq req, String action) {
        // A new IWXAPI with signature checking is made on every call, and registerApp is repeated
        // each time.
        IWXAPI api = WXAPIFactory.createWXAPI(Unity.ins.getActivity(), appId, true);
        api.registerApp(appId);
        // Only these two failures are answered here; the test sees errCode -5 for a missing
        // WeChat.
        if (!api.isWXAppInstalled()) {
            Unity.ins.callAction(action, "errCode", BaseResp.ErrCode.ERR_UNSUPPORT, "errStr", "WeChat is not installed");
        } else if (!api.sendReq(req)) {
            Unity.ins.callAction(action, "errCode", BaseResp.ErrCode.ERR_SENT_FAILED, "errStr", "WeChat refused the request");
        }
    }
}
