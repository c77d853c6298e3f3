// Stand-in for the RxVolley library (own code, called members only).
package com.kymjs.rxvolley.client;

import com.kymjs.rxvolley.http.VolleyError;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Request callbacks; all run on the main thread except where the caller calls them itself. */
public abstract class HttpCallback {

    public void onPreStart() {
    }

    public void onSuccess(Map<String, String> headers, byte[] t) {
        onSuccess(new String(t, StandardCharsets.UTF_8));
    }

    public void onSuccess(String t) {
    }

    /** errorNo: the HTTP status, or -1 when no response came. */
    public void onFailure(int errorNo, String strMsg) {
    }

    public void onFailure(VolleyError error) {
    }

    public void onFinish() {
    }
}
