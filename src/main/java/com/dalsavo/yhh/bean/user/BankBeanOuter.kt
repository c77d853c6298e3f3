/*
 * Wraps a non-null list of BankBean records; unlike BankBean, it is not Serializable.
 */
package com.dalsavo.yhh.bean.user

data class BankBeanOuter(val bankList: List<BankBean>)
