/*
 * Java-serializable result; nstatus defaults to false and stays mutable.
 */
package com.dalsavo.yhh.bean.oilapply

import java.io.Serializable

data class MotionsSuccessBean(
    val amount: String, var nstatus: Boolean = false,
    val paymentTime: String, val message: String?
) : Serializable
