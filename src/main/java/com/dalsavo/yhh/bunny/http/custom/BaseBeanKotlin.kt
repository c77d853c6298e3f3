/*
 * Serializable response envelope holding a message, nullable untyped results, a status that
 * defaults to zero, and a timestamp.
 */
package com.dalsavo.yhh.bunny.http.custom

import java.io.Serializable

data class BaseBeanKotlin(val msg: String,
                    val results: Any?,
                    val status: Int=0,
                    val timestamp: String) : Serializable
