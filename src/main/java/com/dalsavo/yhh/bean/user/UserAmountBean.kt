package com.dalsavo.yhh.bean.user

/**复贷、续借上限额度、下限额度
 */
data class UserAmountBean(val noviceMaxAmount: Int = 0,
                          val noviceMinAmount: Int = 0,
                          val returnDate: String,
                          val content: String?)
