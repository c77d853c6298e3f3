package com.dalsavo.yhh.bean.user

import java.io.Serializable

/**
 *Description:我的记录实体类
 */
data class UserMyRecordBean(val address: String, val amount: String, val annualEarnings: String,
                            val applyMainId: String, val auditCost: String, val auditUserId: String,
                            val balance: String, val createTime: Long, val createUserId: String,
                            val education: String, val expireRepayment: String, val firstContactsMobile: String,
                            val firstContactsName: String, val flag: Int, val housing: String, val idNo: String,
                            val interest: String, val live: String, val managerCost: String, val marriage: String,
                            val mobile: String, val monthAmount: String, val name: String, val onlineTime: String,
                            val paymentTime: String, val rewardAmount: String, val secondContractsMobile: String,
                            val secondContractsName: String, val status: String, val term: Int, val updateTime: String,
                            val updateUserId: String):Serializable
