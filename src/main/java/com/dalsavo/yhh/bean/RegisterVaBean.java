/*
 * Holds one string field, cap, with a plain getter and setter.
 */
package com.dalsavo.yhh.bean;

public class RegisterVaBean {
    private String cap;

    public String getCap() {
        return cap;
    }

    public void setCap(String cap) {
        this.cap = cap;
    }
}
