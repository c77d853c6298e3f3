package com.kymjs.rxvolley.http;

public interface k {

    public int a();

    public void a(VolleyError error) throws VolleyError;
}
