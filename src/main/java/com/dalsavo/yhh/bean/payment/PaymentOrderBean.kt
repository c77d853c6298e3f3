/*
 * Serializable order record: result is required, the xm fields may be null, and code defaults to
 * 0.
 */
package com.dalsavo.yhh.bean.payment

import java.io.Serializable

data class PaymentOrderBean(
        val result:String,
        val xmbh:String?,
        val xmdj:String?,
        val xmdw:String?,
        val xmje:String?,
        val xmmc:String?,
        val xmsj:String?,
        val xmsl:String?,
        val code:Int? = 0
):Serializable
