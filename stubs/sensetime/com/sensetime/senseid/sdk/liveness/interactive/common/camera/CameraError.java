// Stand-in for the SenseTime SenseID SDK (own code, called members only).
package com.sensetime.senseid.sdk.liveness.interactive.common.camera;

public enum CameraError {
    /** The camera could not be opened or started (none present, in use, or no permission). */
    OPEN_CAMERA_ERROR
}
