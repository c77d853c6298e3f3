/*
 * Wraps OilApplyBaseInfoBean entries in one reassignable information list.
 */
package com.dalsavo.yhh.bean.oilapply

data class OilApplyBaseInfoFFBean(var information: List<OilApplyBaseInfoBean>)
