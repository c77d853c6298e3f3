/*
 * Wraps a nullable list of UserDealBean; readers must handle null and empty.
 */
package com.dalsavo.yhh.bean.user

data class UserDealBeanOuter(
    val uTransactionList: List<UserDealBean>?
)
