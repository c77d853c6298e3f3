/*
 * Holds one package's fields as plain strings, prices and status included, and is
 * Java-serializable.
 */
package com.dalsavo.yhh.bean.payment

import java.io.Serializable

data class YhhSet(

        val createTime: String,
        val originalPrice: String,
        val packageId: String,
        val picUrl: String,
        val sellingPrice: String,
        val status: String,
        val title: String

) : Serializable
