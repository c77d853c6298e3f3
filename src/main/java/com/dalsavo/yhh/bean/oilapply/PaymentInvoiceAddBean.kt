/*
 * Holds an integer code and a text message as one immutable value.
 */
package com.dalsavo.yhh.bean.oilapply

data class PaymentInvoiceAddBean(
    val code: Int,
    val msg: String
)
