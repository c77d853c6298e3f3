/*
 * Serializable pair of MainTodayOilPrice records, one read through getTodayOilPrice and one
 * through getYestodayOilPrice, with plain getters, setters and a toString printing both.
 */
package com.dalsavo.yhh.bean.main;

import java.io.Serializable;

public class MainOilPrice implements Serializable {
    private MainTodayOilPrice todayOilPrice;
    private MainTodayOilPrice yestodayOilPrice;

    public MainTodayOilPrice getTodayOilPrice() {
        return todayOilPrice;
    }

    public MainTodayOilPrice getYestodayOilPrice() {
        return yestodayOilPrice;
    }

    public void setTodayOilPrice(MainTodayOilPrice todayOilPrice) {
        this.todayOilPrice = todayOilPrice;
    }

    public void setYestodayOilPrice(MainTodayOilPrice yestodayOilPrice) {
        this.yestodayOilPrice = yestodayOilPrice;
    }

    @Override
    public String toString() {
        // Each nested record prints through its own toString, and a null record prints as null.
        return "MainOilPrice{" +
                "todayOilPrice=" + todayOilPrice +
                ", yestodayOilPrice=" + yestodayOilPrice +
                '}';
    }
}
