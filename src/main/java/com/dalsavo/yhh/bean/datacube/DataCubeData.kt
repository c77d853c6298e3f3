/*
 * Immutable record of one user's name, mobile, identity code and channel details, all kept as
 * strings.
 */
package com.dalsavo.yhh.bean.datacube

 data class DataCubeData (val channel_code: String, val channel_type: String,
                          val created_time: String, val identity_code: String,
                          val real_name: String, val user_mobile: String){
}
