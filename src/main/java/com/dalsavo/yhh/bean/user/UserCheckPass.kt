/*
 * Carries one Boolean result, held in a field named msg.
 */
package com.dalsavo.yhh.bean.user

data class UserCheckPass(
    val msg: Boolean
)
