package com.dalsavo.yhh.bean.user

/**个人中心用户信息
 */
data class UserACenterBean(var realName: String,
                           var authenticationState: String,
                           var status: Int = 0)
