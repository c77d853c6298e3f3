// Stand-in for the RxVolley library (own code, called members only).
package com.kymjs.rxvolley.client;

import com.kymjs.rxvolley.http.Request;

import java.nio.charset.StandardCharsets;

/** Sends the params' JSON as the body. */
public class JsonRequest extends Request<byte[]> {

    private final String mJson;

    public JsonRequest(RequestConfig config, HttpParams params, HttpCallback callback) {
        super(config, callback);
        mJson = params == null ? null : params.getJsonParams();
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=UTF-8";
    }

    @Override
    public byte[] getBody() {
        return mJson == null ? new byte[0] : mJson.getBytes(StandardCharsets.UTF_8);
    }
}
