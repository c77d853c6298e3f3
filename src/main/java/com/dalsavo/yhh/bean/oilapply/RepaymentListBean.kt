/*
 * Describes one repayment term with its amounts, penalties, times and status.
 */
package com.dalsavo.yhh.bean.oilapply

/**
 * Every field is a String, including amounts and day counts, so numeric use needs parsing first.
 */
data class RepaymentListBean(
    val amount: String,
    val applyMainId: String,
    val id: String,
    val interest: String,
    val overdue: String,
    val overdueDays: String,
    val overduePenalty: String,
    val payUserid: String,
    val planpayTime: String,
    val prepaymentPenalty: String,
    val realpayAmount: String,
    val realpayTime: String,
    val serviceCharge: String,
    val status: String,
    val term: String,
    val termTime: String,
    val termTotal: String
)
