/*
 * Serializable holder of a novice flag, a nullable applyId and four Int status flags.
 */
package com.dalsavo.yhh.bean.user

import java.io.Serializable

data class UserNoviceBean(val isNovice: Int, var applyId: String?,
                          var is_bank: Int, var is_driving: Int, var is_face: Int, var is_real: Int) : Serializable
