// Stand-in for the SenseTime SenseID SDK (own code, called members only).
package com.sensetime.senseid.sdk.card.common.type;

public enum LibraryStatus {
    IDLE,
    INITIALIZED,
    PREPARED,
    ERROR
}
