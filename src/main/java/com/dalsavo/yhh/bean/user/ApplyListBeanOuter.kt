/*
 * Wraps a list of ApplyListBean records in one serializable object; the list may be null.
 */
package com.dalsavo.yhh.bean.user

import java.io.Serializable

data class ApplyListBeanOuter(val uApplyMainList: List<ApplyListBean>?) : Serializable
