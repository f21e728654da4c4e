/*
 * Hands an APK file to the system installer and serves that same file back as a content provider.
 * The intent carries a content URI whose authority is the package name plus .apk and whose path is
 * the file's absolute path. The installer can read the file because the intent grants it read
 * permission on that URI. openFile turns the URI path back into a File; the other provider
 * operations do nothing.
 */
package com.caltanix.utils;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.caltanix.base.Unity;

import java.io.File;
import java.io.FileNotFoundException;

/** Opens the installer; as a provider it serves the APK (content://<package>.apk/<path>). */
public class ApkUtil extends ContentProvider {
    public static final String APK_TYPE = "application/vnd.android.package-archive";

    public static void installPackage(String path) {
        Activity activity = Unity.ins.getActivity();
        Uri uri = new Uri.Builder().scheme("content").authority(activity.getPackageName() + ".apk")
                .path(new File(path).getAbsolutePath()).build();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_TYPE);
        // The read grant is what lets the installer open this provider's URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The URI path is used as the file path as it stands, and the file is always opened
        // read-only, whatever mode is asked for.
        return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return APK_TYPE;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
