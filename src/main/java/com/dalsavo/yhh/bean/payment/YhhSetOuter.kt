/*
 * Wraps a list of YhhSet entries in one Serializable value.
 */
package com.dalsavo.yhh.bean.payment

import java.io.Serializable

data class YhhSetOuter(

        val defPackageList: List<YhhSet>

) : Serializable
