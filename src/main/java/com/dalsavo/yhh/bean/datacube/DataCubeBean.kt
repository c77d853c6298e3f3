/*
 * Response envelope pairing a numeric code, message and task id with DataCubeData.
 */
package com.dalsavo.yhh.bean.datacube

data class DataCubeBean(
        val code: Int,
        val `data`: DataCubeData,
        val message: String,
        val task_id: String
)
