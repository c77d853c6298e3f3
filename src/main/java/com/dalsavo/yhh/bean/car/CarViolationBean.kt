package com.dalsavo.yhh.bean.car

/**
 * 违章
 */
data class CarViolationBean(
    val address: String,
    val content: String,
    val id: String,
    val legalnum: String,
    val price: String,
    val score: String,
    val threeId: String,
    val violationId: String,
    val violationTime: String
)
