/*
 * Holds one apply record as a data class; amounts, times and other values stay unparsed Strings,
 * while flag and status are Ints.
 */
package com.dalsavo.yhh.bean.user

import java.io.Serializable

/**
 * Only status is a var, so it can change after construction; flag alone has a default of 0 and may
 * be omitted. Serializable lets instances go through Java serialization, which works because every
 * field is a String or Int.
 */
data class ApplyListBean(
    val address: String,
    val amount: String,
    val annualEarnings: String,
    val applyMainId: String,
    val auditCost: String,
    val auditUserId: String,
    val balance: String,
    val createTime: String,
    val createUserId: String,
    val education: String,
    val expireRepayment: String,
    val firstContactsMobile: String,
    val firstContactsName: String,
    val flag: Int = 0,
    val housing: String,
    val idNo: String,
    val interest: String,
    val live: String,
    val managerCost: String,
    val marriage: String,
    val mobile: String,
    val monthAmount: String,
    val name: String,
    val onlineTime: String,
    val paymentTime: String,
    val rewardAmount: String,
    val secondContractsMobile: String,
    val secondContractsName: String,
    var status: Int,
    val term: String,
    val updateTime: String,
    val updateUserId: String
) : Serializable
