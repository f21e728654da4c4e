package com.caltanix.wxapi;

/** 微信支付回调 */
public class WXPayEntryActivity extends WXEntryActivity {
}
