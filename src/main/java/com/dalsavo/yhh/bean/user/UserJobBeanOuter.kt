/*
 * Wraps a UserJobBean under the single field uWork.
 */
package com.dalsavo.yhh.bean.user

data class UserJobBeanOuter(
        val uWork: UserJobBean
)
