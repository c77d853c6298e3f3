/*
 * Runs a three-step liveness check for an application: saves the captured frames as JPEG files,
 * uploads those files, then submits the returned image URLs as the authentication result. Each
 * step starts only from the success callback of the step before it, and applyId is passed along
 * the whole chain. Any failure goes to MotionsView.showError, and the chain stops there. Files are
 * named by their position in the list, and that position also picks each URL's JSON key in the
 * last step.
 */
package com.dalsavo.yhh.ui.user.account

import com.dalsavo.yhh.storage.AppPaths
import com.dalsavo.yhh.aramis.ImageSaver
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.UploadPicBean
import com.dalsavo.yhh.bean.oilapply.MotionsSuccessBean
import com.dalsavo.yhh.bunny.http.HttpClient
import com.dalsavo.yhh.bunny.http.callback.BeanResponseCallback
import com.dalsavo.yhh.bunny.http.callback.BunnyListCallback
import com.dalsavo.yhh.utils.Logger
import org.json.JSONObject
import java.io.File

class MotionsPresenter(view: MotionsView) : BasePresenter<MotionsView>(view) {
    fun savePics(applyId: String?, pics: MutableList<ByteArray>) {

        Logger.log("===saveMotionsPics", "applyId：" + applyId)

        val paths = mutableListOf<String>()
        for (i in 0 until pics.size) {
            // Files are named motions0.jpg, motions1.jpg and so on by their index. Each call
            // writes to the same names in the same folder, so it overwrites the files from the
            // previous run.
            ImageSaver.save(pics[i], AppPaths.getImageDir(), "motions${i}.jpg")
            // The path is built from the same directory and file name given to save, so the upload
            // reads the file that was just written.
            paths.add(AppPaths.getImageDir() + File.separator + "motions${i}.jpg")
        }
        uploadPics(applyId, paths)

    }

    private fun uploadPics(applyId: String?, paths: MutableList<String>) {
        Logger.log("===", "cc：" + paths[0])
        val param = HttpClient.getInstance().createParams()

        for (i in 0 until paths.size) {
            // Each file becomes a form part named by its index, for example pic0 and pic1 for two
            // frames.
            param.put("pic${i}", File(paths[i]))
        }

        // A null applyId is sent as an empty string.
        param.put("applyId", applyId?:"")

        HttpClient.getInstance().postWithListener("https://203.0.113.10:8080/api/app/uploadImageList", param, null, object : BunnyListCallback<UploadPicBean>() {
            override fun onFailWithCode(i: Int, errorNo: Int, strMsg: String?) {
                super.onFailWithCode(i, errorNo, strMsg)
                mView?.showError(errorNo, strMsg ?: "")
            }

            override fun onSuccessParsed(result: MutableList<UploadPicBean>?) {
                if (result == null) {
                    mView?.showError(0, "网络路径获取错误")
                    return
                }
                val urls = mutableListOf<String>()
                // URLs are collected in the order the server lists them, and submitAuthentication
                // matches them to keys by that order.
                result.forEach { bean ->
                    urls.add(bean.url)
                }
                submitAuthentication(applyId, urls)
            }

            // An empty list is reported with the same message as a null one, and submission is
            // skipped.
            override fun onListSizeZero() {
                mView?.showError(0, "网络路径获取错误")
            }
        })
    }

    private fun submitAuthentication(applyId: String?, urls: MutableList<String>) {
        // The first uploaded URL is sent as the face photo, and the loop below also stores it
        // under the first key.
        val params = mutableMapOf<Any, Any>("applyId" to (applyId ?: ""),
                "facePhotoUrl" to urls[0],
                "result" to "是")
        val keys = arrayOf("zhayanUrl", "zhangkouUrl", "diantouUrl", "yaotouUrl")
        val jsonObject = JSONObject()

        // The keys array has four entries and URL i goes under keys[i], so this step depends on
        // there being no more URLs than keys.
        for (i in 0 until urls.size) {
            jsonObject.put(keys[i], urls[i])
        }
        // The URL map is sent as one JSON string in a single field, not as nested request fields.
        params["imageUrl"] = jsonObject.toString()
        addJsonRequest("https://203.0.113.10:8080/api/app/apply/authentication", getRequestDTOHttpParams(params), object : BeanResponseCallback<MotionsSuccessBean>() {
            override fun onSuccess(bean: MotionsSuccessBean?) {
                if (bean != null) {
                    mView?.showSuccess(bean)
                } else {
                    mView?.showError(0, "获取数据失败")
                }
            }

            override fun onFailWithCode(i: Int, errorNo: Int, strMsg: String?) {
                super.onFailWithCode(i, errorNo, strMsg)
                mView?.showError(errorNo, strMsg ?: "")
            }
        })
    }
}
