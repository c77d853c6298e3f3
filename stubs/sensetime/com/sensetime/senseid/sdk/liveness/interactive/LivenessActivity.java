// Stand-in for the SenseTime SenseID SDK (own code, called members only).
package com.sensetime.senseid.sdk.liveness.interactive;

import com.sensetime.senseid.sdk.liveness.interactive.common.app.CameraActivity;

/** Base screen of a liveness check: the camera helpers of CameraActivity. */
public abstract class LivenessActivity extends CameraActivity {
}
