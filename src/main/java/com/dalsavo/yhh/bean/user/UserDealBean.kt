/*
 * Holds one transaction record and implements Serializable so it can be written to a Java
 * serialization stream.
 */
package com.dalsavo.yhh.bean.user

import java.io.Serializable

/**
 * Every field is a String except status, an Int, so all fields serialize.
 */
data class UserDealBean(
    val amount: String,

    val balance: String,
    val balanceBefore: String,
    val bankName: String,
    val bankNum: String,
    val cid: String,
    val currentBalance: String,
    val id: String,
    val orderNo: String,
    val paymentMethod: String,
    val receiveData: String,
    val receiveTime: String,
    val sendTime: String,

    val status: Int,
    val transType: String,

    val name: String

) : Serializable
