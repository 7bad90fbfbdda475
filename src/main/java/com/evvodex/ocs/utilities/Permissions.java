/*
 * Names the runtime permissions the app uses and gives each request a code for matching the
 * results. It wraps permission checks that behave differently before Android Marshmallow, where
 * these checks cannot be made. Below that level hasPermission and canAskPermission return true and
 * addPermission returns false without adding anything.
 */
package com.evvodex.ocs.utilities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.List;

public class Permissions {
    public static final String STORAGE_READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String STORAGE_WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    public static final String CAMERA = Manifest.permission.CAMERA;

    public static final String LOCATION_FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    public static final String LOCATION_COARSE = Manifest.permission.ACCESS_COARSE_LOCATION;

    public static final String CALL_PHONE = Manifest.permission.CALL_PHONE;
    public static final String READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    public static final String READ_CONTACT = Manifest.permission.READ_CONTACTS;

    /**
     * Distinct request codes, so each permission result can be matched back to its request.
     */
    public static final int CAMERA_PERMISSION_CODE = 99;
    public static final int ACCESS_STORAGE_CODE = 100;
    public static final int RECEIVE_SMS_CODE = 101;
    public static final int ACCEESS_LOCATION_CODE = 102;
    public static final int PHONE_PERMISSION_CODE = 103;
    public static final int READ_CONTACT_PERMISSION_CODE = 104;
    public static final int READ_PHONE_STATE_CODE = 105;

    /**
     * Appends the permission when it is not granted. Returns true when it is already granted or a
     * rationale should be shown. Returns false when it is not granted and no rationale is due,
     * which is the case both on the first request and after a permanent denial.
     */
    public static boolean addPermission(Activity activity, List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                if(!activity.shouldShowRequestPermissionRationale(permission)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * On Marshmallow and later this is just the rationale flag, which is also false before the
     * permission was ever requested.
     */
    public static boolean canAskPermission(Activity activity, String permission) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return activity.shouldShowRequestPermissionRationale(permission);
        }
        return true;
    }

    /**
     * True only when every listed permission is granted; a null or empty list also yields true.
     */
    public static boolean hasPermission(Activity act, String ...permission) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permission != null) {
            for (String perm: permission) {
                if(act.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
