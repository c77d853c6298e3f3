package com.kymjs.rxvolley.http;

import java.util.Map;

public class j<T> {
    public final T a;

    public final com.kymjs.rxvolley.b.a.a_2 b;

    public final VolleyError c;

    public final Map<String, String> d;

    private j(T result, Map<String, String> responseHeaders, com.kymjs.rxvolley.b.a.a_2 cacheEntry) {
        this.a = result;
        this.b = cacheEntry;
        this.c = null;
        this.d = responseHeaders;
    }

    private j(VolleyError error) {
        this.a = null;
        this.b = null;
        this.c = error;
        this.d = null;
    }

    public static <T> j<T> a(T result, Map<String, String> responseHeaders, com.kymjs.rxvolley.b.a.a_2 cacheEntry) {
        return new j<>(result, responseHeaders, cacheEntry);
    }

    public static <T> j<T> a(VolleyError error) {
        return new j<>(error);
    }

    public boolean a() {
        return c == null;
    }
}
