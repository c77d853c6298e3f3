/*
 * Serializable value of a task id, content text and status, which defaults to zero.
 */
package com.dalsavo.yhh.bean.oilapply

import java.io.Serializable

data class PollingBean(
    val status: Int = 0,
    val content: String,
    val taskId: String
) : Serializable
