/*
 * Groups RepaymentListBean rows into an already list and a remain list.
 */
package com.dalsavo.yhh.bean.oilapply

data class RepaymentListBeanOuter(
    val alreadyList: List<RepaymentListBean>,
    val remainList: List<RepaymentListBean>
)
