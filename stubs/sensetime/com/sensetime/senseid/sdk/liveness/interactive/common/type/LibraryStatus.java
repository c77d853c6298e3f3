// Stand-in for the SenseTime SenseID SDK (own code, called members only).
package com.sensetime.senseid.sdk.liveness.interactive.common.type;

public enum LibraryStatus {
    IDLE,
    INITIALIZED,
    PREPARED
}
