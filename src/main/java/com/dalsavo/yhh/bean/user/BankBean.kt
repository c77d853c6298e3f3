/*
 * Holds one bank record, with sort and status kept as strings like the other fields.
 */
package com.dalsavo.yhh.bean.user

import java.io.Serializable

/**
 * Every field is a non-null String, and the class is Serializable for Java serialization.
 */
data class BankBean(val bankCode: String,
                    val bankImage: String,
                    val bankName: String,
                    val createTime: String,
                    val createUserId: String,
                    val id: String,
                    val sort: String,
                    val status: String,
                    val updateTime: String,
                    val updateUserId: String) : Serializable
