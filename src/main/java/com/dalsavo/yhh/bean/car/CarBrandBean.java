/*
 * Holds one car entry as twelve strings, the fields shown in the sample comment inside the class,
 * each with a plain getter and setter. An instance is either built empty and filled through
 * setters, or built with only noData set, which leaves the other eleven fields null. Price,
 * displacement and year are text as well, so numeric use needs a parse first. toString prints
 * noData and then the other fields in declaration order.
 */
package com.dalsavo.yhh.bean.car;

import java.io.Serializable;

/**
 * 汽车品牌实体类
 */
public class CarBrandBean implements Serializable {
    /**
     * Declared before the fields it reads, which Java allows because field names resolve across
     * the whole class body. For new CarBrandBean(s) it prints noData='s' followed by id='null' and
     * the same for the other ten fields.
     */
    @Override
    public String toString() {
        return "CarBrandBean{" +
                "noData='" + noData + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", brandid='" + brandid + '\'' +
                ", brandname='" + brandname + '\'' +
                ", carname='" + carname + '\'' +
                ", cartype='" + cartype + '\'' +
                ", displacement='" + displacement + '\'' +
                ", firmname='" + firmname + '\'' +
                ", price='" + price + '\'' +
                ", subSeriesName='" + subSeriesName + '\'' +
                ", year='" + year + '\'' +
                '}';
    }

    /**
     * Sets only noData; the other eleven fields stay null, so their getters return null.
     */
    public CarBrandBean(String noData) {
        this.noData = noData;
    }

    /**
     * Leaves all twelve fields null. Because another constructor is declared, Java adds no default
     * one, so new CarBrandBean() compiles only because this one exists.
     */
    public CarBrandBean() {

    }

    /**
     * noData : 成功
     * id : 1
     * name : 奥迪
     * brandid : 1
     * brandname : 奥迪
     * carname : 奥迪A3 35 TFSI 进取型
     * cartype : 2016款
     * displacement : 1.4
     * firmname : 进口
     * price : 27.08
     * subSeriesName : 奥迪A3
     * year : 2013
     */

    private String noData;
    private String id;
    private String name;
    private String brandid;
    private String brandname;
    private String carname;
    private String cartype;
    private String displacement;
    private String firmname;
    /**
     * Price is text, e.g. 27.08 in the sample, so compared as strings 9.5 sorts after 27.08; parse
     * it first when numeric order matters, and do the same for displacement and year.
     */
    private String price;
    private String subSeriesName;
    private String year;

    public String getBrandid() {
        return brandid;
    }

    public String getBrandname() {
        return brandname;
    }

    public String getCarname() {
        return carname;
    }

    public String getCartype() {
        return cartype;
    }

    public String getDisplacement() {
        return displacement;
    }

    public String getFirmname() {
        return firmname;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNoData() {
        return noData;
    }

    public String getPrice() {
        return price;
    }

    public String getSubSeriesName() {
        return subSeriesName;
    }

    public String getYear() {
        return year;
    }

    public void setBrandid(String brandid) {
        this.brandid = brandid;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public void setCarname(String carname) {
        this.carname = carname;
    }

    public void setCartype(String cartype) {
        this.cartype = cartype;
    }

    public void setDisplacement(String displacement) {
        this.displacement = displacement;
    }

    public void setFirmname(String firmname) {
        this.firmname = firmname;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNoData(String noData) {
        this.noData = noData;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSubSeriesName(String subSeriesName) {
        this.subSeriesName = subSeriesName;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
