/*
 * Drives the runtime request for storage and camera permissions on WelcomeActivity.
 * requestPermissions reports an existing grant, offers a rationale, or asks the system with
 * request code 2. onRequestPermissionsResult maps the system's answer for that code back to the
 * activity's granted or denied callbacks.
 */
package com.dalsavo.yhh.ui.welcome;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.PermissionRequest;

final class WelcomePermissionHelper {
	private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
	
	static void requestPermissions(WelcomeActivity target) {
		// Counts as granted only when every permission in the array is held.
		if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
			target.onPermissionGranted();
		} else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
			target.showRationale(new RationaleRequest(target));
		} else {
			ActivityCompat.requestPermissions(target, PERMISSIONS, 2);
		}
	}

	private static final class RationaleRequest implements PermissionRequest {
		/**
		 * Held weakly so a pending rationale does not keep a destroyed activity alive; both
		 * methods do nothing once the reference is cleared.
		 */
		private final WeakReference<WelcomeActivity> weakTarget;

		private RationaleRequest(WelcomeActivity target) {
			this.weakTarget = new WeakReference<>(target);
		}

		@Override
		public void proceed() {
			WelcomeActivity target = weakTarget.get();
			if (target == null) return;
			ActivityCompat.requestPermissions(target, PERMISSIONS, 2);
		}

		@Override
		public void cancel() {
			WelcomeActivity target = weakTarget.get();
			if (target == null) return;
			target.onPermissionDenied();
		}
	}
	
	static void onRequestPermissionsResult(WelcomeActivity target, int requestCode, int[] grantResults) {
		switch (requestCode) {
		case 2:
			// before API 23 the grant results are not reliable, so check the permissions directly
			if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSIONS)){
				target.onPermissionDenied();
				return;
			}
			// Granted only if every entry in grantResults is a grant; any refusal goes to
			// onPermissionDenied.
			if (PermissionUtils.verifyPermissions(grantResults)) {
				target.onPermissionGranted();
			} else {
				target.onPermissionDenied();
			}
			break;
		default:
			break;
		}
	}
}
