/*
 * Immutable row of a gas list: two ids, name, contact phone and address, query result and
 * distance, all strings.
 */
package com.dalsavo.yhh.bean.gas

data class GasListBean(
        val chyid: String,
        val lxdh: String,//联系电话
        val lxdz: String,//联系地址
        val result: String,//查询结果
        val yzid: String,
        val yzmc: String,//燃气名称
        val distance: String
)
