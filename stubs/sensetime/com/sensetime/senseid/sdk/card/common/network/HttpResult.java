// Stand-in for the SenseTime SenseID SDK (own code, called members only).
package com.sensetime.senseid.sdk.card.common.network;

import com.sensetime.senseid.sdk.card.common.type.ResultCode;

public final class HttpResult {
    private final ResultCode resultCode;

    public HttpResult(ResultCode resultCode) {
        this.resultCode = resultCode;
    }

    public ResultCode getResultCode() {
        return resultCode;
    }
}
