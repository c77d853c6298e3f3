/*
 * Wraps one optional UserApplyDetailBean under uApplyAudit, which may be null.
 */
package com.dalsavo.yhh.bean.user

data class UserApplyDetailBeanOuter(val uApplyAudit: UserApplyDetailBean?)
