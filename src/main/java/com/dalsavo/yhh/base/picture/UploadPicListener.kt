/*
 * Extends BaseView with callbacks that report upload results by picture index and save results by
 * file path.
 */
package com.dalsavo.yhh.base.picture

import com.dalsavo.yhh.base.BaseView
import com.dalsavo.yhh.bean.UploadPicBean

interface UploadPicListener : BaseView {

    fun onPicUploaded(index: Int, bean: UploadPicBean)
    fun onPicError(index: Int, msg: String?)
    fun onPicSaved(path: String)
    fun onPicFailed(path: String)

}
