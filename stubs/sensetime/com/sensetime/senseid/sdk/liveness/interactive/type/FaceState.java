// Stand-in for the SenseTime SenseID SDK (own code, called members only).
package com.sensetime.senseid.sdk.liveness.interactive.type;

public enum FaceState {
    NORMAL,
    MISSED
}
