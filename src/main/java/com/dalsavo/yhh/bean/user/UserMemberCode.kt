/*
 * Holds one immutable, non-null invite code string; equality and hashing compare that value.
 */
package com.dalsavo.yhh.bean.user

data class UserMemberCode (

    // 邀请码
    val inviteCode: String

)
