/*
 * Static entry points that the game side calls to reach Android services and bundled SDKs:
 * clipboard, vibration, package and version metadata, device identifiers, battery and SIM state,
 * app launching, payments, ads, sharing and phone-number one-key login. Nearly every method gets
 * the current Activity, clipboard or vibrator through Unity.ins, so that object must be ready
 * before any call. Work that touches UI, payment or install flows is posted with runOnUiThread;
 * the rest runs on the caller's thread and returns a string or int directly. One-key login keeps
 * its helper and listener in static fields, so initOneKeyLogin must run before getLoginToken, and
 * token results go back as JSON through Unity.ins.call.
 */
package com.caltanix.base;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.caltanix.ad.AdInfterace;
import com.caltanix.ali.AliPaySdk;
import com.caltanix.utils.ApkUtil;
import com.caltanix.utils.AppSigning;
import com.caltanix.utils.DeviceIdUtils;
import com.caltanix.utils.GetDeviceId;
import com.caltanix.utils.MiitHelper;
import com.caltanix.weChat.WeChatSDK;
import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.WalleChannelReader;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformUtil {
    /**
     * Shared between initOneKeyLogin, the token callbacks and getLoginToken; it stays null until
     * initOneKeyLogin has run.
     */
    public static UMVerifyHelper mPhoneNumberAuthHelper;
    public static UMTokenResultListener mTokenResultListener;

    /**
     * This class only reads it: checkIsRunningInEmulator reports it as 1 or 0.
     */
    public static boolean isEmulator; //是否是模拟器
    /**
     * Returned unchanged by getSysPropertyInfo; this class never writes it.
     */
    public static String sysPropertyInfo = ""; //系统属性

    /**
     * Read by getEntrance, which strips "app" from it.
     */
    public static String AppEntrance = "";      //游戏入口

    public static void setDefaultCallUnityObjectName(String name) {
        // Stores the name in Unity.defaultGameObjectName; nothing in this class reads it back.
        Unity.defaultGameObjectName = name;
    }


    /**
     * 复制文本内容到剪切板
     *
     * @param argument 要复制的文本
     */
    public static void copy2Clipboard(final String argument) {
        // Gives the calling thread a Looper only when it has none, because Looper.prepare throws
        // if one already exists.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        // The text becomes the only item of the new clip and replaces whatever primary clip was
        // there; "data" is only the clip's label.
        ClipData clip = ClipData.newPlainText("data", argument);
        Unity.ins.getClipboard().setPrimaryClip(clip);

    }

    /**
     * 获取剪切板内容
     *
     * @return 剪切板中的文本，没有时返回空字符串
     */
    public static String pasteByClipboard() {
        ClipboardManager clipboard = Unity.ins.getClipboard();
        // Text comes back only when a primary clip exists and is described as plain text; for
        // example, a clip carrying only text/html falls through and returns "".
        if (clipboard != null && clipboard.hasPrimaryClip()) {
            if (clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                ClipData clip = clipboard.getPrimaryClip();
                // Only the first item is read, even if the clip holds more.
                ClipData.Item item = clip.getItemAt(0);
                return item.getText().toString();
            }
        }

        return "";

    }

    /**
     * vibrate 震动
     */
    public static void vibrate(int timeMS) {
        Vibrator vibrator = Unity.ins.getVibrator();
        // Without a vibrator the call silently does nothing; timeMS is the duration in
        // milliseconds.
        if (vibrator != null) {
            vibrator.vibrate(timeMS);
        }
    }

    /**
     * cancle vibrate 取消震动
     */
    public static void cancelVibrate() {
        Vibrator vibrator = Unity.ins.getVibrator();
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    public static String getBuildTime() {
        try {
            Activity act = Unity.ins.getActivity();
            // Reads the app's own manifest meta-data.
            ApplicationInfo appInfo = act.getPackageManager().getApplicationInfo(
                    act.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            // A missing "build.time" key makes getString return null. A missing meta-data bundle
            // throws instead, and the catch turns that into "".
            return bundle.getString("build.time");
        } catch (Exception e) {
            return "";
        }
    }

    //==================================================微信登录相关=====================================================

    public static void wxLogin() {
        WeChatSDK.login();
    }

    public static String getDeviceId() {
        String result = null;
        // Below Android 10 the id comes from DeviceIdUtils.getFirstDeviceId; from Android 10 on it
        // is the value held in MiitHelper.OAID_DEVICES_ID.
        if (isLowVersion()) {
            result = DeviceIdUtils.getFirstDeviceId(Unity.ins.getActivity());
        } else {
            result = MiitHelper.OAID_DEVICES_ID;
        }
        // A null or empty result from either source falls back to the Android ID.
        if (result == null || "".equals(result)) {
            result = DeviceIdUtils.getAndroidId(Unity.ins.getActivity());
        }
        System.out.println("getDeviceId:" + result);
        return result;
    }

    public static String getImei() {
        String result = DeviceIdUtils.getImei(Unity.ins.getActivity());
        System.out.println("getImei:" + result);
        return result;
    }

    public static String getLocalMac() {
        String result = GetDeviceId.getLocalMac(Unity.ins.getActivity());
        System.out.println("getLocalMac:" + result);
        return result;
    }

    public static String getAndroidId() {
        String result = DeviceIdUtils.getAndroidId(Unity.ins.getActivity());
        System.out.println("getAndroidId:" + result);
        return result;
    }

    public static String getChannel() {
        // The channel is read by Walle from the installed APK; "guanfang" is returned when no
        // channel info is found.
        ChannelInfo info = WalleChannelReader.getChannelInfo(Unity.ins.getActivity());
        if (info != null) {
            return info.getChannel();
        }
        return "guanfang";
    }

    public static void toast(String value){
        final  Activity activity = Unity.ins.getActivity();

        // Toast.makeText needs a Looper thread, so the toast is posted to the UI thread and this
        // method returns at once.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                    Toast.makeText(activity, value,
                            Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 判断支付宝客户端是否已安装，建议调用代扣前判断
     *
     * @return 支付宝客户端是否已安装
     */
    public static String isAlipayAppInstall(String argument) {
        Activity activity = Unity.ins.getActivity();
        // Checks only whether some installed activity can handle the alipays scheme; it does not
        // look up a package name.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"));
        ComponentName componentName = intent.resolveActivity(activity.getPackageManager());
        // Returns "1" when an activity resolves the intent and "0" otherwise, as a string rather
        // than a boolean.
        return componentName == null ? "0" : "1";
    }


    public static String getEntrance(){
        if(AppEntrance != null){
            // replace removes every "app", not just a prefix: "appMain" gives "Main", while
            // "happy" gives "hpy". "Deploy" comes back only for null, so an empty entrance stays
            // "".
            return AppEntrance.replace("app", "");
        }
        return "Deploy";
    }

    //===============================================================
    public static boolean isAvilible(String packageName)
    {
        // Scans the full installed-package list and returns true on the first exact package-name
        // match.
        List<PackageInfo> packageInfos = Unity.ins.getActivity().getPackageManager().getInstalledPackages(0);
        if(packageInfos != null)
        {
            for(int i=0; i<packageInfos.size(); i++)
            {
                if(packageInfos.get(i).packageName.equals(packageName))
                    return true;
            }
        }
        return false;
    }

    public static void jumpApp(String url){
        // startActivity throws ActivityNotFoundException when nothing on the device handles the
        // URL.
        Unity.ins.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static boolean isLowVersion() {

        // True below API 29 (Android 10); getDeviceId uses it to choose its id source.
        return !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q);
    }



    public static String restartApplication(String url){
        final Activity act = Unity.ins.getActivity();
        // The restart runs on the UI thread, so this method returns "" before the restart happens.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                System.out.println("restart");
                final Intent intent = act.getPackageManager().getLaunchIntentForPackage(act.getPackageName());
                // FLAG_ONE_SHOT lets the pending launch intent fire only once.
                PendingIntent restartIntent = PendingIntent.getActivity(act, 0, intent, PendingIntent.FLAG_ONE_SHOT);
                AlarmManager mgr = (AlarmManager) act.getSystemService(Context.ALARM_SERVICE);
                // The alarm must be set before the process exits; otherwise nothing would relaunch
                // the app.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent); // 1秒钟后重启应用
                // Finishing the activity and then exiting the process leaves the alarm to start a
                // fresh instance.
                act.finish();
                System.exit(0);
            }
        });
        return "";
    }


    //========================================================支付宝相关=======================


    public static void aliAppPay(final String payConfig) {

        // The pay config string is passed to AliPaySdk unchanged, on the UI thread.
        Unity.ins.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AliPaySdk.aliAppPay(payConfig);
            }
        });
    }


    //========================================================微信支付相关=======================

    public static void wxAppPay(final String payParam) {

        // Like aliAppPay, the WeChat pay call is posted to the UI thread.
        Unity.ins.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WeChatSDK.wxAppPay(payParam);
            }
        });
    }

    public static void jumpWeChatMiniProgram(final String user_name, final String path) {

        Unity.ins.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WeChatSDK.jumpMiniProgram(user_name, path);
            }
        });
    }

    public static void wechatPay(String appParam, String wechatPayParam) {
        // Unlike wxAppPay, this call runs on the caller's thread.
        WeChatSDK.wechatPay(appParam, wechatPayParam);
    }

    public static void wechatShare(String shareParam, int shareMode) {
        // shareMode is forwarded as given; it is not checked here.
        WeChatSDK.wechatShare(shareParam, shareMode);
    }

    //======================================================版本信息==================================

    public static int getVersionCode() {
        Activity activity = Unity.ins.getActivity();
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // From API 28, getLongVersionCode is used, and the int cast keeps only its low 32
            // bits; older devices read versionCode. Any failure returns 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return (int) packageInfo.getLongVersionCode();
            }
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getVersionName() {
        Activity activity = Unity.ins.getActivity();
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to "1.0.0" when the package info cannot be read.
            return "1.0.0";
        }
    }


    //======================================================广告相关==================================

    public static void rewardVideoPlay(String adSlotId, String extParam) {
        // Both ad methods forward straight to AdInfterace; V2 adds the app user id and extra CP
        // parameters.
        AdInfterace.showRewardVideoAd(adSlotId, extParam);
    }
    public static void rewardVideoPlayV2(String adSlotId, String extParam,String appUserId,String cpExtraParams) {
        AdInfterace.showRewardVideoAd(adSlotId, extParam,appUserId,cpExtraParams);
    }

    //======================================================无需权限安装==================================

    public static void installPackage(final String path) {
        Unity.ins.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread.
                ApkUtil.installPackage(path);
            }
        });
    }

    //======================================================获取apk签名sha1=================================

    public static String getPackageSha1() {
        // The SHA-1 comes from AppSigning for the running activity and is also printed to stdout.
        String result = AppSigning.getSha1(Unity.ins.getActivity());
        System.out.println("package sha1:"+ result);
        return result;
    }

    /**
     * 电池相关
     *
     * @return 电池电量
     */
    public static int getBattery() {
        Activity activity = Unity.ins.getActivity();
        int result = 0;
        try {
            BatteryManager batteryManager = (BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE);
            // BATTERY_PROPERTY_CAPACITY gives the remaining charge as a percentage. On an
            // exception the result stays 0, which looks the same as an empty battery.
            result = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * 电池充电状态
     *
     * @return 0未充电；1usb充电；2交流电->电源充电
     */
    public static int getBatteryCharge() {
        Activity activity = Unity.ins.getActivity();
        int result = 0;
        try {
            // Passing a null receiver returns the last sticky battery broadcast without
            // registering anything. A null intent would throw here, and the catch then leaves the
            // result at 0.
            Intent intent = activity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // A full battery still counts as charging, as long as it is plugged in.
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
            int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
            boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
            // Only USB and AC give a non-zero result; for example, a charging state with wireless
            // power matches neither branch and returns 0.
            if (isCharging) {
                if (usbCharge) {
                    result = 1;
                }
                else if (acCharge) {
                    result = 2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int checkIsRunningInEmulator(){
        // Turns the isEmulator flag into 1 or 0.
        return  isEmulator ? 1 : 0;
    }


    public static String getSysPropertyInfo(){
        return sysPropertyInfo;
    }

    /**
     * 获取sim卡状态是否存在
     * 无sim卡或状态未知时返回0，其他都是1
     */
    public  static  String getSimInfo(){
        Activity activity = Unity.ins.getActivity();
        TelephonyManager phoneMgr=(TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
        // SIM states not named in the switch fall through to "1".
        int simState = phoneMgr.getSimState();
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                //无sim卡
                return "0";

            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                //需要PIN解锁
                return "1";


            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                //需要PUK解锁
                return "1";


            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                //网络限制，需要NetworkPIN解锁

                return "1";


            case TelephonyManager.SIM_STATE_READY:
                //良好
                return "1";


            case TelephonyManager.SIM_STATE_UNKNOWN:
                //未知状态
                return "0";

        }
        return "1";
    }

    public static String getPhoneModel(){
        // Build.MODEL is the model name the device reports.
        return Build.MODEL;
    }

    /**
     * 初始化手机号一键登录
     */
    public static void initOneKeyLogin(){
        System.out.println("[Umeng]初始化手机号一键登录");
        Activity activity = Unity.ins.getActivity();
        String appKey = "YOUR_UMENG_APP_KEY";
        String channel = "kuaishou";
        //预初始化
        UMConfigure.preInit(activity, appKey, channel);
        UMConfigure.init(activity, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, "");
        // The listener must exist before UMVerifyHelper.getInstance, which takes it as an
        // argument.
        mTokenResultListener = new UMTokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                UMTokenRet tokenRet = UMTokenRet.fromJson(ret);
                //600001：唤起授权页成功
                if ("600001".equals(tokenRet.getCode())) {
                    System.out.println("[Umeng]唤起授权页成功："+ret);
                }
                //600000：获取token成功
                if ("600000".equals(tokenRet.getCode())) {
                    System.out.println("[Umeng]获取token成功");
                    String token = tokenRet.getToken();
                    try {
                        JSONObject json = new JSONObject();
                        json.put("action", "UmengTokenCallback");
                        json.put("token", token);
                        // On success the game receives JSON such as
                        // {"action":"UmengTokenCallback","token":"<token>"}.
                        Unity.ins.call(json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // After the token is sent, the loading view is hidden and the login page is
                    // closed.
                    mPhoneNumberAuthHelper.hideLoginLoading();
                    mPhoneNumberAuthHelper.quitLoginPage();
                }
            }

            @Override
            public void onTokenFailed(String ret) {
                System.out.println("[Umeng]获取token失败："+ret);
                try {
                    // On failure the game receives the same action with token "0" and the SDK's
                    // msg. The page is then closed before loading is hidden, which is the reverse
                    // of the success path.
                    UMTokenRet tokenRet = UMTokenRet.fromJson(ret);
                    JSONObject json = new JSONObject();
                    json.put("action", "UmengTokenCallback");
                    //失败时token返回0
                    json.put("token", "0");
                    json.put("msg", tokenRet.getMsg());
                    Unity.ins.call(json.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mPhoneNumberAuthHelper.quitLoginPage();
                mPhoneNumberAuthHelper.hideLoginLoading();
            }
        };

        //获取authHelper对象
        mPhoneNumberAuthHelper = UMVerifyHelper.getInstance(activity, mTokenResultListener);
        //这里务必要传正式的参数
        mPhoneNumberAuthHelper.setAuthSDKInfo("YOUR_UMENG_AUTH_SDK_INFO");
        //检查当前网络环境是否支持一键登录
        mPhoneNumberAuthHelper.checkEnvAvailable(2);
        System.out.println("[Umeng]初始化结束");
    }

    /**
     * 调用一键登录
     */
    public static void getLoginToken(){
        System.out.println("[Umeng]调用手机号一键登录");
        Activity activity = Unity.ins.getActivity();
        // Requires initOneKeyLogin to have run; otherwise mPhoneNumberAuthHelper is null and this
        // call throws. The token arrives later through mTokenResultListener, not as a return
        // value.
        mPhoneNumberAuthHelper.getLoginToken(activity, 5000);
        System.out.println("[Umeng]正在唤起授权页");
    }
}
