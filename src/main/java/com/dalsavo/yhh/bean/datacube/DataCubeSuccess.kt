/*
 * Immutable result holding content, status and a task id, all as strings.
 */
package com.dalsavo.yhh.bean.datacube

data class DataCubeSuccess (val content: String, val status: String,
                            val taskId: String){
}
