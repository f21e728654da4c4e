package com.caltanix.wxapi;

/** 微信支付回调: WeChat sends pay answers here; WXEntryActivity hands them to the game. */
public class WXPayEntryActivity extends WXEntryActivity {
}
