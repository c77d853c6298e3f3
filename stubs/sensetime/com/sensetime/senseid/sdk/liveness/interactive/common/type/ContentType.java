// Stand-in for the SenseTime SenseID SDK (own code, called members only).
package com.sensetime.senseid.sdk.liveness.interactive.common.type;

import org.json.JSONObject;

/** A detection result that can be sent to the online check as JSON. */
public abstract class ContentType {
    public abstract JSONObject generateContentJson(long duration, int result);
}
