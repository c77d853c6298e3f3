package com.dalsavo.yhh.bean.payment

//  获取账户余额信息
data class PaymentMemberBalanceBean(
        val balance:String?,
        val frozenNstatus:Int = 0
)
