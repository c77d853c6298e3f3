/*
 * Holds one advertisement record in read-only string fields. It implements Serializable so
 * instances can go through Java object serialization.
 */
package com.dalsavo.yhh.bean.main

import java.io.Serializable

/**
 * All sixteen constructor values are required and non-null. Equality and hashing compare every
 * field, including the string-typed flags and times.
 */
data class AdBean(val adPositionId: String,
                  val createTime: String,
                  val createUserId: String,
                  val description: String,
                  val endTime: String,
                  val id: String,
                  val imageUrl: String,
                  val isDel: String,
                  val isLink: String,
                  val name: String,
                  val sort: String,
                  val startTime: String,
                  val status: String,
                  val updateTime: String,
                  val updateUserId: String,
                  val url: String): Serializable
