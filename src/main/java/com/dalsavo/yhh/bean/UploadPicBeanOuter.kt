/*
 * Wraps one non-null UploadPicBean under the uploadImgInfo property.
 */
package com.dalsavo.yhh.bean

data class UploadPicBeanOuter(
    val uploadImgInfo: UploadPicBean
)
