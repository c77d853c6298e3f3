/*
 * Holds one region record as eight strings: its own id and code, its parent's id, a level, an
 * order, and names. Each field has a plain getter and setter and is null until set. Nothing here
 * checks that parentId matches any record's regionId, and no field is derived from another.
 */
package com.dalsavo.yhh.bean.car;

import java.io.Serializable;

/**
 * 地级市
 */
public class CityLocationList implements Serializable {

    /**
     * Placed above the fields it prints, which Java allows. It lists all eight fields in
     * declaration order, each in quotes, so an unset one shows as 'null'.
     */
    @Override
    public String toString() {
        return "CityLocationList{" +
                "parentId='" + parentId + '\'' +
                ", regionCode='" + regionCode + '\'' +
                ", regionId='" + regionId + '\'' +
                ", regionLevel='" + regionLevel + '\'' +
                ", regionName='" + regionName + '\'' +
                ", regionNameEn='" + regionNameEn + '\'' +
                ", regionOrder='" + regionOrder + '\'' +
                ", regionShortnameEn='" + regionShortnameEn + '\'' +
                '}';
    }

    private String parentId;
    private String regionCode;
    private String regionId;
    /**
     * Level and order are strings, so sorting regionOrder as text puts 10 before 9; parse the
     * value first when numeric order matters.
     */
    private String regionLevel;
    private String regionName;
    private String regionNameEn;
    private String regionOrder;
    private String regionShortnameEn;

    public String getParentId() {
        return parentId;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getRegionId() {
        return regionId;
    }

    public String getRegionLevel() {
        return regionLevel;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getRegionNameEn() {
        return regionNameEn;
    }

    public String getRegionOrder() {
        return regionOrder;
    }

    public String getRegionShortnameEn() {
        return regionShortnameEn;
    }

    /**
     * Setters store values unchanged, and nothing keeps regionId, regionCode and parentId
     * consistent with one another.
     */
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public void setRegionLevel(String regionLevel) {
        this.regionLevel = regionLevel;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setRegionNameEn(String regionNameEn) {
        this.regionNameEn = regionNameEn;
    }

    public void setRegionOrder(String regionOrder) {
        this.regionOrder = regionOrder;
    }

    public void setRegionShortnameEn(String regionShortnameEn) {
        this.regionShortnameEn = regionShortnameEn;
    }
}
