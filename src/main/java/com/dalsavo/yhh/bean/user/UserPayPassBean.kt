/*
 * Immutable holder pairing an Int code with a String msg.
 */
package com.dalsavo.yhh.bean.user

data class UserPayPassBean(val code: Int, val msg: String)
