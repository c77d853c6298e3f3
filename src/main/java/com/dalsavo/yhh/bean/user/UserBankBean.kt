/*
 * Holds one bank card record as immutable, non-null strings; as a data class, records with equal
 * fields compare equal.
 */
package com.dalsavo.yhh.bean.user

data class UserBankBean (
    val bank: String,
    val bankName: String,
    val cardNumber: String,
    val cid: String,
    val createTime: String,
    val createUserId: String,
    val id: String,
    val mobile: String,
    val name: String,
    val status: String,
    val updateTime: String,
    val updateUserId: String
)
