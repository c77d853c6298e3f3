/*
 * Carries result fields as read-only values; only content may be null.
 */
package com.dalsavo.yhh.bean.oilapply

data class ApplyResultBean(
        val amount: String,
        val message: String,
        val nstatus: Boolean,
        val paymentTime: String,
        val content: String?,
        val creditAmount: String
)
