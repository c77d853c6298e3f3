// Stand-in for the SenseTime SenseID SDK (own code, called members only).
package com.sensetime.senseid.sdk.liveness.interactive.common.network;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

/**
 * The SDK's online check against SenseTime's cloud. This build has no such service (and no keys):
 * every request answers ERROR_SERVER. It is not reached here, since the licence check refuses first.
 */
public class HttpUtils {

    public HttpResult requestSync(String apiKey, String apiSecret, String content, String... path) {
        return new HttpResult(ResultCode.ERROR_SERVER);
    }

    public void requestAsync(String apiKey, String apiSecret, String content, String... path) {
    }
}
