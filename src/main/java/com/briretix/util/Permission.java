/*
 * Checks camera and microphone permissions for an activity and starts the runtime request when
 * either one is missing.
 */
package com.briretix.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class Permission {

    /** 申请摄像头和麦克风权限的 requestCode, 结果在 Activity.onRequestPermissionsResult 中处理 */
    public static final int REQUEST_CODE_CA = 666;

    /**
     * 摄像头 (Camera) 和麦克风 (Audio) 权限都已授予时返回 true; 否则发起申请 (requestCode 666) 并返回 false.
     */
    public static boolean permissionCA(Activity activity) {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // Both permissions are requested together even if only one is missing. The answer
                // arrives later under REQUEST_CODE_CA, so false means "not granted yet," not
                // "denied."
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_CA);
                return false;
            }
        }
        return true;
    }
}
