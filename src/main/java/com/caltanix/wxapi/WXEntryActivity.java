/*
 * Receives WeChat's answers. WeChat starts this activity, which hands its intent to the SDK; the
 * SDK calls onResp, and the activity then finishes at once. onResp turns the answer type into the
 * matching WeChatSDK action and sends errCode, errStr and, for login, the auth code to the game.
 */
package com.caltanix.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.caltanix.base.Unity;
import com.caltanix.weChat.WeChatSDK;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** 微信回调: WeChat starts it with its answer, which goes on to the game. */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, WeChatSDK.APP_ID, false).handleIntent(getIntent(), this);
        // Finishing right after handleIntent means the activity never shows anything of its own.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        int type = resp.getType();
        // Any type other than auth, pay and mini program, such as a share answer, goes to
        // SHARE_CALLBACK.
        String action = type == ConstantsAPI.COMMAND_SENDAUTH ? WeChatSDK.LOGIN_CALLBACK
                : type == ConstantsAPI.COMMAND_PAY_BY_WX ? WeChatSDK.PAY_CALLBACK
                : type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM ? WeChatSDK.MINI_PROGRAM_CALLBACK
                : WeChatSDK.SHARE_CALLBACK;
        // A null errStr or code leaves its key out. For example, a login answer with no errStr
        // gives only action, errCode and code.
        Unity.ins.callAction(action, "errCode", resp.errCode, "errStr", resp.errStr,
                "code", resp instanceof SendAuth.Resp ? ((SendAuth.Resp) resp).code : null);
    }
}
