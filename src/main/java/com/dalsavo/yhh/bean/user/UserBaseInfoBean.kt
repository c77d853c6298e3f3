/*
 * Wraps a single UserBean in the field uBase, with nothing else.
 */
package com.dalsavo.yhh.bean.user

import com.dalsavo.yhh.bean.UserBean

data class UserBaseInfoBean(
    val uBase: UserBean
)
