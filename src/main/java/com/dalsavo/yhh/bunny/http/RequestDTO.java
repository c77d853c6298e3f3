package com.dalsavo.yhh.bunny.http;

import java.util.Map;

/**
 * The JSON body of every request (HttpClient.buildRequest): the user's token and the request's own data.
 */
public class RequestDTO {

    private final String userId;
    private final String token;
    private final Map<String, Object> data;

    public RequestDTO(String userId, String token, Map<String, Object> data) {
        this.userId = userId;
        this.token = token;
        this.data = data;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
