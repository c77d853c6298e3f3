package com.dalsavo.yhh.bean.user

/**
 * id:申请Id
 * peroid:申请期数
 * creditQuota:单期额度
 * status:状态
 * opinion:风控审批意见
 * auditUserId:审核人员Id，无为空
 * auditTime:审核时间，无为空
 * applyId:用户身份表Id
 */
data class UserApplyDetailBean(val applyId: String,
                               val auditTime: String,
                               val auditUserId: String,
                               val createTime: String,
                               val createUserId: String,
                               val creditQuota: String,
                               val endDate: String,
                               val id: String,
                               val idno: String,
                               val isDriving: Int = 0,
                               val isIdno: Int = 0,
                               val money: String,
                               val opinion: String,
                               val peroid: String,
                               val startDate: String,
                               val status: Int,
                               val updateTime: String,
                               val updateUserId: String,
                               val againDay: String
)
