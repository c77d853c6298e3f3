/*
 * Wraps a CarInfoBean under uCar, which may be null.
 */
package com.dalsavo.yhh.bean.car

data class CarInfoBeanOuter(
    val uCar: CarInfoBean?
)
