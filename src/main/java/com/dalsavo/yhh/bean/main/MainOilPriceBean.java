/*
 * Serializable holder for one MainOilPrice plus two strings, oilShowMsg and errorMsg, exposed
 * through plain getters and setters with no checks.
 */
package com.dalsavo.yhh.bean.main;

import java.io.Serializable;

public class MainOilPriceBean implements Serializable {
    private MainOilPrice oilPrice;
    private String oilShowMsg;
    private String errorMsg;

    public String getErrorMsg() {
        return errorMsg;
    }

    public MainOilPrice getOilPrice() {
        return oilPrice;
    }

    public String getOilShowMsg() {
        return oilShowMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setOilPrice(MainOilPrice oilPrice) {
        this.oilPrice = oilPrice;
    }

    public void setOilShowMsg(String oilShowMsg) {
        this.oilShowMsg = oilShowMsg;
    }

    @Override
    public String toString() {
        // Both strings are wrapped in single quotes, so a null one shows as 'null', while the
        // nested price prints through its own toString.
        return "MainOilPriceBean{" +
                "oilPrice=" + oilPrice +
                ", oilShowMsg='" + oilShowMsg + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
