/*
 * Carries the amount strings read by ApplyResultAdapter; the constructor takes only the applied
 * amount, and toString prints both.
 */
package com.dalsavo.yhh.ui.user.adapter;

public class UserApplyResultExtra {
    private String applyAmount;
    private String giveAmount;

    public UserApplyResultExtra(String applyAmount) {
        this.applyAmount = applyAmount;
    }

    public String getApplyAmount() {
        return applyAmount;
    }

    public String getGiveAmount() {
        return giveAmount;
    }

    @Override
    public String toString() {
        return "UserApplyResultExtra{"
                + "applyAmount='" + applyAmount + '\''
                + ", giveAmount='" + giveAmount + '\''
                + '}';
    }
}
