/*
 * Reads device identifiers: the telephony id of slot 0, the IMEI and the Android ID. Each
 * telephony read picks its TelephonyManager call by API level and turns any exception, such as a
 * missing permission, into a fallback value.
 */
package com.caltanix.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceIdUtils {

    /** 第一个卡槽的设备号; null when unreadable. */
    public static String getFirstDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId(int slot) exists from API 23 (M); older levels use the single-slot call.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? tm.getDeviceId(0) : tm.getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    /** IMEI; "" when unreadable. */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei exists from API 26 (O); below that, getDeviceId is read instead.
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
