/*
 * Holds one version record in mutable fields except isUpdate. It is Serializable. versionsCode
 * alone defaults to 0.
 */
package com.dalsavo.yhh.bean.main

import java.io.Serializable

data class VersionBean(
    var createTime: String,
    var createUserId: String,
    var des: String,
    var id: String,
    var platform: String,
    var versionsCode: Int = 0,
    var versionsName: String,
    var versionsUrl: String,
    val isUpdate: Int
) : Serializable
