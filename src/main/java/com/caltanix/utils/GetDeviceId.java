/*
 * Reads the Wi-Fi MAC address through the application context's WifiManager, giving an empty
 * string when no connection info is available.
 */
package com.caltanix.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class GetDeviceId {

    /** Wi-Fi MAC 地址; "" when there is no connection info. */
    public static String getLocalMac(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info == null ? "" : info.getMacAddress();
    }
}
