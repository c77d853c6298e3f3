/*
 * Contract for the repayment screen, plus a default money formatter for implementers.
 */
package com.dalsavo.yhh.ui.user.account

import com.dalsavo.yhh.base.BaseView
import com.dalsavo.yhh.bean.oilapply.RepaymentListBean
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * Repayment View
 */
interface RepaymentView : BaseView {

    fun showRemainList(list: List<RepaymentListBean>)

    fun showAlreadyList(list: List<RepaymentListBean>)

    fun showError(code: Int, msg: String?)

    /**
     * Always gives two decimals with half-up rounding, e.g. 12.125f becomes "12.13" and 3f becomes
     * "3.00".
     */
    fun Float.formatMoney(): String {
        val nf = DecimalFormat("0.00")
        // 四舍五入
        nf.roundingMode = RoundingMode.HALF_UP
        return nf.format(this)
    }
}
