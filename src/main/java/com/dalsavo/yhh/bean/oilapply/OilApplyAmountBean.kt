package com.dalsavo.yhh.bean.oilapply

//{"amount":"000","interest":"0.00","managerCost":"000","auditCost":"000","returnAmount":"000","periods":"000","monthAmount":"0.00"}
data class OilApplyAmountBean(
        val amount: String,
        val auditCost: String,
        val interest: String,
        val managerCost: String,
        val monthAmount: String,
        val periods: String,
        val returnAmount: String
)
