/*
 * Mutable record of a picture's file name, key, and original and thumbnail paths and URLs.
 */
package com.dalsavo.yhh.bean

data class UploadPicBean(
    var file_name: String,
    var imgPath_original: String,
    var imgPath_thumbnail: String,
    var key: String,
    var url: String,
    var url_thumbnail: String
)
