/*
 * Exposes a read-only public view of a package-private IdCard, which the library wraps when it
 * calls the listener. Every getter falls back to a neutral value when the wrapped card is null:
 * null for objects, -1 for side and false for the flag. Getters return the card's own field
 * references, so arrays and Rects are shared with the card rather than copied.
 */
package com.sensetime.senseid.sdk.card.id;

import android.graphics.Rect;

/**
 * 身份证信息的实体类
 * 
 */
public final class IdCardInfo {

    /** 认证源图片的宽 */
    public static final int IMAGE_WIDTH = 1280;
    /** 认证源图片的高 */
    public static final int IMAGE_HEIGHT = 800;

    /**
     * Set only through the package-private constructor, so outside code cannot create a populated
     * instance.
     */
    private IdCard card = null;

    IdCardInfo(IdCard card) {
        this.card = card;
    }

    /**
     * 返回地址
     * 
     * @return 地址
     */
    public final String getAddress() {
        return card == null ? null : card.address;
    }

    /**
     * 返回签发机关
     * 
     * @return 签发机关
     */
    public final String getAuthority() {
        return card == null ? null : card.authority;
    }

    /**
     * 返回证件背面图像
     * 
     * @return 证件背面图像
     */
    public final int[] getBackImage() {
        return card == null ? null : card.imageBack;
    }

    /**
     * 返回出生日期
     * 
     * @return 出生日期
     */
    public final String getBirthday() {
        // Only year is checked for null, so the result joins whatever month and day hold; for
        // example, year "1990", month "05" and day "01" give "1990-05-01", and a null month would
        // appear as the text "null".
        return card == null || card.year == null ? null : card.year + "-" + card.month + "-" + card.day;
    }

    /**
     * 返回证件正面图像
     * 
     * @return 证件正面图像
     */
    public final int[] getFrontImage() {
        return card == null ? null : card.imageFront;
    }

    /**
     * 返回姓名
     * 
     * @return 姓名
     */
    public final String getName() {
        return card == null ? null : card.name;
    }

    /**
     * 返回姓名的坐标、宽和高
     * 
     * @return 姓名的坐标、宽和高
     */
    public final Rect getNameRect() {
        return card == null ? null : card.nameRect;
    }

    /**
     * 返回民族
     * 
     * @return 民族
     */
    public final String getNation() {
        return card == null ? null : card.nation;
    }

    /**
     * 返回证件号码
     * 
     * @return 证件号码
     */
    public final String getNumber() {
        return card == null ? null : card.number;
    }

    /**
     * 返回证件号码的坐标、宽和高
     * 
     * @return 证件号码的坐标、宽和高
     */
    public final Rect getNumberRect() {
        return card == null ? null : card.numberRect;
    }

    /**
     * 返回性别
     * 
     * @return 性别
     */
    public final String getSex() {
        return card == null ? null : card.sex;
    }

    /**
     * 返回识别面
     * 
     * @return 识别面
     */
    public final int getSide() {
        // -1 matches IdCard's unset default for side, so a missing card and an unrecognized side
        // look the same to the caller.
        return card == null ? -1 : card.side;
    }

    /**
     * 返回有效期
     * 
     * @return 有效期
     */
    public final String getTimeLimit() {
        return card == null ? null : card.timeLimit;
    }

    /**
     * 返回是否只有姓名和证件号码
     * 
     * @return 是否只有姓名和证件号码
     */
    public final boolean isOnlyNameNumber() {
        // Returns false, not an exception, when no card is wrapped.
        return card != null && card.isOnlyNameNumber;
    }

    /**
     * 返回身份证信息
     * 
     * @return 身份证信息
     */
    @Override
    public final String toString() {
        // Built from the getters, so null-card fallbacks appear here too; the image arrays are
        // left out.
        return ("IdCardInfo:["
                + "side: " + getSide()
                + ", isNameNumberOnly: " + isOnlyNameNumber()
                + ", name: " + getName()
                + ", sex: " + getSex()
                + ", nation: " + getNation()
                + ", birthday: " + getBirthday()
                + "，"
                + " address: " + getAddress()
                + ", number: " + getNumber()
                + ", authority: " + getAuthority()
                + ", timelimit: " + getTimeLimit()
                + ", nameRect: " + getNameRect()
                + ", numberRect: " + getNumberRect()
                + "]");
    }
}
