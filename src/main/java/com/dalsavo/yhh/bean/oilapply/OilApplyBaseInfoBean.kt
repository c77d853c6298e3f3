/*
 * Mutable record of a name, code, string list and int column.
 */
package com.dalsavo.yhh.bean.oilapply

data class OilApplyBaseInfoBean(
    var name: String, var data: List<String>,
    var column: Int, var code: String
)
