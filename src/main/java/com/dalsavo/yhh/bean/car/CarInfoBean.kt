package com.dalsavo.yhh.bean.car

/**
 * 车型
 */
data class CarInfoBean(
    val name: String
) {
}
