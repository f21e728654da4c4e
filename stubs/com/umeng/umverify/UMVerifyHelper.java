// Stand-in for Umeng's one-key login SDK (umverify), a sign-in service that is not served here:
// no carrier sign-in is possible, so getLoginToken always fails through the listener.
package com.umeng.umverify;

import android.content.Context;

import com.umeng.umverify.listener.UMTokenResultListener;

public class UMVerifyHelper {
    private final UMTokenResultListener listener;

    private UMVerifyHelper(UMTokenResultListener listener) {
        this.listener = listener;
    }

    public static UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        return new UMVerifyHelper(listener);
    }

    public void setAuthSDKInfo(String info) {
    }

    public void checkEnvAvailable(int type) {
    }

    public void getLoginToken(Context context, int timeout) {
        listener.onTokenFailed("{\"code\":\"-1\",\"msg\":\"carrier sign-in is not available here\"}");
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }
}
