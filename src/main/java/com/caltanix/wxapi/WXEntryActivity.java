package com.caltanix.wxapi;

import android.app.Activity;
import android.os.Bundle;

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
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        String action;
        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                action = WeChatSDK.LOGIN_CALLBACK;
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                action = WeChatSDK.PAY_CALLBACK;
                break;
            case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                action = WeChatSDK.MINI_PROGRAM_CALLBACK;
                break;
            default:
                action = WeChatSDK.SHARE_CALLBACK;
        }
        String code = resp instanceof SendAuth.Resp ? ((SendAuth.Resp) resp).code : null;
        WeChatSDK.callback(action, resp.errCode, resp.errStr, code);
    }
}
