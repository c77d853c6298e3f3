// Stand-in for the RxVolley library (own code, called members only).
package com.kymjs.rxvolley.http;

import java.util.Map;

/** The HTTP answer: status, body and headers. */
public class NetworkResponse {

    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }
}
