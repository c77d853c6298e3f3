/*
 * Serializable record of one set of oil price values, all kept as strings: seven category fields
 * with numeric suffixes, plus day, id, prov and remark. Each field has a plain getter and setter
 * with no checks or conversion, so any value, including null or an empty string, is stored and
 * returned exactly as given. toString lists every field in declaration order.
 */
package com.dalsavo.yhh.bean.main;

import java.io.Serializable;

public class MainTodayOilPrice implements Serializable {

    /**
     * Prices stay strings, so any arithmetic or comparison needs parsing by the caller, and no
     * number format is enforced here.
     */
    private String category0;
    private String category89;
    private String category90;
    private String category92;
    private String category93;
    private String category95;
    private String category98;
    /**
     * day is free-form text, and no date format is checked.
     */
    private String day;
    private String id;
    private String prov;
    private String remark;

    public String getCategory0() {
        return category0;
    }

    public String getCategory89() {
        return category89;
    }

    public String getCategory90() {
        return category90;
    }

    public String getCategory92() {
        return category92;
    }

    public String getCategory93() {
        return category93;
    }

    public String getCategory95() {
        return category95;
    }

    public String getCategory98() {
        return category98;
    }

    public String getDay() {
        return day;
    }

    public String getId() {
        return id;
    }

    public String getProv() {
        return prov;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Setters overwrite without validation, so passing null clears the value.
     */
    public void setCategory0(String category0) {
        this.category0 = category0;
    }

    public void setCategory89(String category89) {
        this.category89 = category89;
    }

    public void setCategory90(String category90) {
        this.category90 = category90;
    }

    public void setCategory92(String category92) {
        this.category92 = category92;
    }

    public void setCategory93(String category93) {
        this.category93 = category93;
    }

    public void setCategory95(String category95) {
        this.category95 = category95;
    }

    public void setCategory98(String category98) {
        this.category98 = category98;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String toString() {
        // Every field is quoted, so a null field prints as 'null' in quotes rather than being
        // skipped.
        return "MainTodayOilPrice{" +
                "category0='" + category0 + '\'' +
                ", category89='" + category89 + '\'' +
                ", category90='" + category90 + '\'' +
                ", category92='" + category92 + '\'' +
                ", category93='" + category93 + '\'' +
                ", category95='" + category95 + '\'' +
                ", category98='" + category98 + '\'' +
                ", day='" + day + '\'' +
                ", id='" + id + '\'' +
                ", prov='" + prov + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }
}
