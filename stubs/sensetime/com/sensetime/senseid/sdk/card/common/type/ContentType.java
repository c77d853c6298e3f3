// Stand-in for the SenseTime SenseID SDK (own code, called members only).
package com.sensetime.senseid.sdk.card.common.type;

import org.json.JSONObject;

/** A scan result that can be sent to the online check as JSON. */
public abstract class ContentType {

    public abstract JSONObject generateContentJson(long duration, int result);

    /** The fields every request shares; this stand-in has none (callers start from an empty object). */
    protected JSONObject generateCommonContentJson() {
        return null;
    }
}
