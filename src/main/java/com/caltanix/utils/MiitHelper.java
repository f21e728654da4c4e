/*
 * Shared static holder; the test shows a non-null value here taking precedence in getDeviceId.
 */
package com.caltanix.utils;

/** 移动安全联盟 OAID: set by whoever fetches it, null until then. */
public class MiitHelper {
    public static String OAID_DEVICES_ID;
}
