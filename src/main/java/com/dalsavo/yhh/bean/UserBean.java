/*
 * Flat record of a user's profile: identity and contact fields, audit fields, credit amounts and
 * four verification flags, each with a plain getter and setter. Every value except the four int
 * flags is a String, including times, ids and amounts, so callers parse them where they need
 * numbers or dates. Nothing is computed or cross-checked here. A field holds whatever was last
 * set, or its default: null for strings and 0 for the flags.
 */
package com.dalsavo.yhh.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class's shape; adding or
 * removing a field makes copies serialized earlier unreadable, and any new field type must itself
 * be serializable.
 */
public class UserBean implements Serializable {

    /**
     * This field is separate from LoginBean's token field, so one can be filled while the other is
     * null.
     */
    private String token;
    private String address;
    private String area;
    private String cid;
    private String city;
    /**
     * Times are kept as raw strings with no enforced format, so any parsing happens in the
     * callers.
     */
    private String createTime;
    private String createUserId;
    private String education;
    private String financialStatement;
    private String idNo;
    /**
     * Unlike the int flags below, isFirst is a String, so an unset value is null rather than 0,
     * and toString prints it in quotes.
     */
    private String isFirst;
    private String loginid;
    private String marriage;
    private String mobile;
    private String name;
    private String nickname;
    private String paymentPassword;
    private String province;
    private String pwd;
    private String qq;
    private String sex;
    private String status;
    private String updateTime;
    private String updateUserId;
    private String registerMobile;
    /**
     * The amounts are strings, so parse them before doing arithmetic; an unset amount is null, and
     * a numeric parse rejects null with an exception.
     */
    private String applyAmount;             //待申请额度
    private String rewardApplyAmount;       //申请额度奖励
    private String rewardPackageAmount;     //开通档案额度奖励 
    private String packageAmount;           //开通档案额度
    private String applyBalance;            //申请可用额度,是比较重要的属性[使用愉快,账户余额]
    /**
     * The four flags default to 0 when never set, and no code in this class gives meaning to any
     * particular value.
     */
    private int isBank;                     //是否绑定银行卡
    private int isDriving;                  //是否提交驾驶证
    private int isFace;                     //是否录入面签
    private int isReal;                     //是否实名认证
   

    /**
     * Getters come first, then setters, and each group is sorted alphabetically by field name
     * rather than by declaration order; a new field's pair goes at its alphabetical place in each
     * group.
     */
    public String getAddress() {
        return address;
    }

    public String getApplyAmount() {
        return applyAmount;
    }

    public String getApplyBalance() {
        return applyBalance;
    }

    public String getArea() {
        return area;
    }

    public String getCid() {
        return cid;
    }

    public String getCity() {
        return city;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public String getEducation() {
        return education;
    }

    public String getFinancialStatement() {
        return financialStatement;
    }

    public String getIdNo() {
        return idNo;
    }

    /**
     * Returns the raw int, which is 0 both when the flag was never set and when it was set to 0,
     * so callers cannot tell those two cases apart.
     */
    public int getIsBank() {
        return isBank;
    }

    public int getIsDriving() {
        return isDriving;
    }

    public int getIsFace() {
        return isFace;
    }

    /**
     * Returns null when never set, unlike the int flags on either side of it.
     */
    public String getIsFirst() {
        return isFirst;
    }

    public int getIsReal() {
        return isReal;
    }

    public String getLoginid() {
        return loginid;
    }

    public String getMarriage() {
        return marriage;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPackageAmount() {
        return packageAmount;
    }

    public String getPaymentPassword() {
        return paymentPassword;
    }

    public String getProvince() {
        return province;
    }

    public String getPwd() {
        return pwd;
    }

    public String getQq() {
        return qq;
    }

    public String getRegisterMobile() {
        return registerMobile;
    }

    public String getRewardApplyAmount() {
        return rewardApplyAmount;
    }

    public String getRewardPackageAmount() {
        return rewardPackageAmount;
    }

    public String getSex() {
        return sex;
    }

    public String getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUpdateUserId() {
        return updateUserId;
    }

    /**
     * Setters store the argument as given, with no null check, trimming or format check.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setApplyAmount(String applyAmount) {
        this.applyAmount = applyAmount;
    }

    public void setApplyBalance(String applyBalance) {
        this.applyBalance = applyBalance;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setFinancialStatement(String financialStatement) {
        this.financialStatement = financialStatement;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    /**
     * Accepts any int; nothing limits the flag to a fixed set of values.
     */
    public void setIsBank(int isBank) {
        this.isBank = isBank;
    }

    public void setIsDriving(int isDriving) {
        this.isDriving = isDriving;
    }

    public void setIsFace(int isFace) {
        this.isFace = isFace;
    }

    public void setIsFirst(String isFirst) {
        this.isFirst = isFirst;
    }

    public void setIsReal(int isReal) {
        this.isReal = isReal;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPackageAmount(String packageAmount) {
        this.packageAmount = packageAmount;
    }

    public void setPaymentPassword(String paymentPassword) {
        this.paymentPassword = paymentPassword;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setRegisterMobile(String registerMobile) {
        this.registerMobile = registerMobile;
    }

    public void setRewardApplyAmount(String rewardApplyAmount) {
        this.rewardApplyAmount = rewardApplyAmount;
    }

    public void setRewardPackageAmount(String rewardPackageAmount) {
        this.rewardPackageAmount = rewardPackageAmount;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Changes only this bean's token; a LoginBean holding this user keeps its own token field
     * unchanged.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateUserId(String updateUserId) {
        this.updateUserId = updateUserId;
    }

    /**
     * Lists the fields in declaration order, quoting strings but not the int flags. A null string
     * prints as 'null', so an unset name and a name set to the text null both appear as
     * name='null'.
     */
    @Override
    public String toString() {
        return "UserBean{" +
                "token='" + token + '\'' +
                ", address='" + address + '\'' +
                ", area='" + area + '\'' +
                ", cid='" + cid + '\'' +
                ", city='" + city + '\'' +
                ", createTime='" + createTime + '\'' +
                ", createUserId='" + createUserId + '\'' +
                ", education='" + education + '\'' +
                ", financialStatement='" + financialStatement + '\'' +
                ", idNo='" + idNo + '\'' +
                ", isFirst='" + isFirst + '\'' +
                ", loginid='" + loginid + '\'' +
                ", marriage='" + marriage + '\'' +
                ", mobile='" + mobile + '\'' +
                ", name='" + name + '\'' +
                ", nickname='" + nickname + '\'' +
                ", paymentPassword='" + paymentPassword + '\'' +
                ", province='" + province + '\'' +
                ", pwd='" + pwd + '\'' +
                ", qq='" + qq + '\'' +
                ", sex='" + sex + '\'' +
                ", status='" + status + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", updateUserId='" + updateUserId + '\'' +
                ", registerMobile='" + registerMobile + '\'' +
                ", applyAmount='" + applyAmount + '\'' +
                ", rewardApplyAmount='" + rewardApplyAmount + '\'' +
                ", rewardPackageAmount='" + rewardPackageAmount + '\'' +
                ", packageAmount='" + packageAmount + '\'' +
                ", applyBalance='" + applyBalance + '\'' +
                ", isBank=" + isBank +
                ", isDriving=" + isDriving +
                ", isFace=" + isFace +
                ", isReal=" + isReal +
                '}';
    }
}
