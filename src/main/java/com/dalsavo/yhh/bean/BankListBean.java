/*
 * Serializable holder for one bank entry that pairs a card code with a display name, as in the
 * sample comment inside the class; its setters store values without any checks.
 */
package com.dalsavo.yhh.bean;

import java.io.Serializable;

public class BankListBean implements Serializable {

    /**
     * bankName : 【信用卡】交通银行
     * bankCardCode : 01030000
     */

    private String bankCardCode;
    private String bankName;
    private String bankCardType;

    public String getBankCardCode() {
        return bankCardCode;
    }

    public void setBankCardCode(String bankCardCode) {
        this.bankCardCode = bankCardCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    @Override
    public String toString() {
        // With the sample values this prints BankListBean{bankName='【信用卡】交通银行',
        // bankCardCode='01030000'}.
        return "BankListBean{" +
                "bankName='" + bankName + '\'' +
                ", bankCardCode='" + bankCardCode + '\'' +
                '}';
    }
}
