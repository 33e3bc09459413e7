package com.veltavan.dcodet.util;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v13.app.FragmentCompat;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Holds only static helpers; the private constructor prevents instances.
 */
public final class PermissionUtils {

    private PermissionUtils() {
        //Required for making class a utility class
    }

    /**
     * Checks if user has the specified permission
     *
     * @param context    Context of the activity
     * @param permission Permission whose access is to be checked
     * @return true if permission is granted otherwise false
     */
    public static boolean hasPermission(Context context, String permission) {
        // Compares against PERMISSION_GRANTED, so any other result counts as not granted.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks if user has sdcard write permission
     *
     * @param context Context of the activity
     * @return true if permission is granted for writing otherwise false
     */
    public static boolean hasStoragePermission(Context context) {
        return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Requests the system for permissions.
     *
     * @param object      Object making the request. Can be Activity or Fragment
     * @param requestCode Request code for the permission request
     * @param permissions Permissions that are to be requested
     */
    public static void requestPermissions(Object object, int requestCode, String... permissions) {
        // The framework Fragment is checked before Activity. Any other object type makes no
        // request at all. The result is delivered to the caller's onRequestPermissionsResult with
        // requestCode.
        if (object instanceof Fragment) {
            FragmentCompat.requestPermissions((Fragment) object, permissions, requestCode);
        } else if (object instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) object, permissions, requestCode);
        }
    }
}
