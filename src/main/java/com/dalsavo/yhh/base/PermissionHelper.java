/*
 * Controls camera and storage permission for BaseActivity2's slot taps. When both are held, the
 * scan starts at once. Otherwise a pending request that remembers the slot is stored and the
 * system dialog is shown. The activity forwards the answer to handlePermissionResult. There the
 * pending request either starts the scan, or the activity shows its denied or never-ask-again
 * dialog.
 */
package com.dalsavo.yhh.base;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class PermissionHelper {

    /**
     * Both must be held before the scan screen or the picture dialog opens.
     */
    private static final String[] cameraPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Only one request waits at a time: a newer request replaces it, and handlePermissionResult
     * clears it after any answer with code 0.
     */
    private static GrantableRequest pendingCallback;

    static void requestCardScan(BaseActivity2 act, int position) {
        if (PermissionUtils.hasSelfPermissions(act, cameraPermissions)) {
            act.startCardScan(position);
        } else {
            pendingCallback = new PendingScanCallback(act, position);
            // Request code 0 is the only code handlePermissionResult acts on.
            ActivityCompat.requestPermissions(act, cameraPermissions, 0);
        }
    }

    static void handlePermissionResult(BaseActivity2 act, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // Apps targeting below API 23 do not get runtime grant results, so the current
                // permission state decides instead.
                if (PermissionUtils.getTargetSdkVersion(act) < 23 && !PermissionUtils.hasSelfPermissions(act, cameraPermissions)) {
                    act.showPermissionDenied();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingCallback != null) {
                        pendingCallback.grant();
                    }

                } else {
                    // No rationale to show after a denial means the user chose not to be asked
                    // again.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(act, cameraPermissions)) {
                        act.showPermissionNeverAskAgain();
                    } else {
                        act.showPermissionDenied();
                    }
                }
                // Cleared whether the answer was a grant or a denial, so a later result cannot
                // start a stale scan.
                pendingCallback = null;
                break;
        }
    }

    private static final class PendingScanCallback implements GrantableRequest {
        /**
         * Held weakly so a waiting request does not keep a finished activity alive; each method
         * does nothing once the activity is gone.
         */
        private final WeakReference<BaseActivity2> activityRef;
        private final int position;

        private PendingScanCallback(BaseActivity2 activity, int position) {
            activityRef = new WeakReference<>(activity);
            this.position = position;
        }

        @Override
        public void grant() {
            BaseActivity2 act = activityRef.get();
            if (act != null) {
                act.startCardScan(position);
            }
        }

        @Override
        public void proceed() {
            BaseActivity2 act = activityRef.get();
            if (act != null) {
                ActivityCompat.requestPermissions(act, cameraPermissions, 0);
            }
        }

        @Override
        public void cancel() {
            BaseActivity2 act = activityRef.get();
            if (act != null) {
                act.showPermissionDenied();
            }
        }
    }
}
