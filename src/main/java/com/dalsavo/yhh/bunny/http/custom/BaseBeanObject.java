/*
 * Serializable response envelope identical to BaseBean except that results is held as an Object.
 * That lets the payload be any type rather than text only.
 */
package com.dalsavo.yhh.bunny.http.custom;

import java.io.Serializable;

public class BaseBeanObject implements Serializable {
    private String cap;
    private String msg;
    /**
     * Untyped, so callers must cast the value from getResults to whatever type was stored by
     * setResults.
     */
    private Object results;
    private int status;
    private String timestamp;

    public String getCap() {
        return cap;
    }

    public String getMsg() {
        return msg;
    }

    public Object getResults() {
        return results;
    }

    public int getStatus() {
        return status;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setCap(String cap) {
        this.cap = cap;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResults(Object results) {
        this.results = results;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
