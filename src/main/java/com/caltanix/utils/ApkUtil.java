package com.caltanix.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.caltanix.base.Unity;

import java.io.File;

public class ApkUtil {
    public static final String APK_TYPE = "application/vnd.android.package-archive";

    /** 打开系统安装器; the APK goes through ApkProvider, as file:// URIs are refused from Android 7 on. */
    public static void installPackage(String path) {
        Activity activity = Unity.ins.getActivity();
        Uri uri = new Uri.Builder().scheme("content").authority(activity.getPackageName() + ".apk")
                .path(new File(path).getAbsolutePath()).build();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
