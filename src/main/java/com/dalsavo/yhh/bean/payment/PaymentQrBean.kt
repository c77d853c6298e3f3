/*
 * Holds a single non-null codeUrl string, fixed after construction.
 */
package com.dalsavo.yhh.bean.payment

data class PaymentQrBean(
        val codeUrl:String
)
