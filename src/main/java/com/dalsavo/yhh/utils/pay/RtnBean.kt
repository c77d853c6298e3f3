package com.dalsavo.yhh.utils.pay

/**
 * 套餐下单返回：支付宝预支付单号与服务端交易单号
 */
data class RtnBean(
        val prepay_id: String,
        val orderNo: String
)
