/*
 * Serializable invoice record; checked, createtime, id and remark are mutable, while cid and
 * invoiceName are not.
 */
package com.dalsavo.yhh.bean.payment

import java.io.Serializable

data class InvoiceBean(
        val cid: String,
        val invoiceName: String,
        var checked :Boolean,
        var createtime  : String,
        var id         : String,
        var remark     : String) : Serializable
