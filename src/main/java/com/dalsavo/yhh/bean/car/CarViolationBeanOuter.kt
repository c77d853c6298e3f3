/*
 * Wraps a CarViolationBean under violation, which may be null.
 */
package com.dalsavo.yhh.bean.car

data class CarViolationBeanOuter(
    val violation: CarViolationBean?
)
