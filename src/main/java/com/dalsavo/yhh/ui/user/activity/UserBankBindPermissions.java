/*
 * Checks and requests the storage and camera permissions for UserBankBindActivity, then calls its
 * startBankCardScan when they are granted and onCameraDenied otherwise.
 */
package com.dalsavo.yhh.ui.user.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class UserBankBindPermissions {
    private static final String[] PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    private static final int REQUEST_CAMERA = 1;

    static void showCameraWithPermissionCheck(UserBankBindActivity target) {
        // Both permissions must already be granted to skip the request dialog.
        if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
            target.startBankCardScan();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_CAMERA);
        }
    }

    static void handleRequestResult(UserBankBindActivity target, int requestCode, int[] grantResults) {
        // Other request codes are ignored, so only REQUEST_CAMERA results reach the activity.
        switch (requestCode) {
            case REQUEST_CAMERA:
                // For apps targeting below API 23, the grant array alone is not used, so the
                // current permission state decides.
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
                    target.onCameraDenied();
                } else if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startBankCardScan();
                } else {
                    target.onCameraDenied();
                }
                break;
        }
    }
}
