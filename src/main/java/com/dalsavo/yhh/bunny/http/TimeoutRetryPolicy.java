package com.dalsavo.yhh.bunny.http;

import com.kymjs.rxvolley.http.VolleyError;
import com.kymjs.rxvolley.http.k;

public class TimeoutRetryPolicy implements k {


    @Override
    public int a() {
        return 90000;
    }

    @Override
    public void a(VolleyError error) {

    }
}
