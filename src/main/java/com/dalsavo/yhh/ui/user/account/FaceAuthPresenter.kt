/*
 * Drives the liveness-check step of an application. It launches the motion-liveness activity,
 * turns the captured frames into image files, uploads them and submits the returned URLs as the
 * authentication result. Control runs saveMotionPics → uploadImages → submitAuthenticationRequest,
 * and each step starts the next from a network callback. The outcome reaches the view as
 * showSuccess or showError. The attached view has to be an Activity, since startMotionLiveness
 * casts it to one.
 */
package com.dalsavo.yhh.ui.user.account

import android.app.Activity
import android.content.Intent
import android.preference.PreferenceManager
import android.text.TextUtils
import com.dalsavo.motionslibrary.MotionLivenessActivity
import com.dalsavo.yhh.aramis.ImageSaver
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.UploadPicBean
import com.dalsavo.yhh.bean.oilapply.MotionsSuccessBean
import com.dalsavo.yhh.bunny.http.HttpClient
import com.dalsavo.yhh.bunny.http.callback.BeanResponseCallback
import com.dalsavo.yhh.bunny.http.callback.BunnyListCallback
import com.dalsavo.yhh.storage.AppPaths
import com.dalsavo.yhh.sensetime.motionliveness.util.Settings
import com.dalsavo.yhh.utils.Logger
import org.json.JSONObject
import java.io.File

/**
 * face auth presenter
 */
class FaceAuthPresenter(view: MotionsView?) : BasePresenter<MotionsView>(view) {
    /**
     * Sends each local path as a multipart file field named pic0, pic1, … in list order. The list
     * must hold at least one entry, because the log line reads list[0].
     */
    private fun uploadImages(applyId: String, list: List<String>) {
        Logger.log("===", "cc：" + list[0])
        val httpParams = HttpClient.getInstance().buildRequest(null)
        for (i in list.indices) {
            httpParams.put("pic" + i, File(list[i]))
        }

        HttpClient.getInstance().postWithListener("https://203.0.113.1:8080/api/app/uploadImageList", httpParams, null, object : BunnyListCallback<UploadPicBean>() {
            override fun onFailWithCode(code: Int, errorNo: Int, strMsg: String?) {
                super.onFailWithCode(code, errorNo, strMsg)
                mView?.showError(errorNo, strMsg ?: "")
            }

            override fun onListSizeZero() {
                mView?.showError(0, "网络路径获取错误")
            }

            // The server's URLs are collected in response order, so the first URL becomes the face
            // photo in the next step.
            override fun onSuccessParsed(result: List<UploadPicBean>?) {
                if (result == null) {
                    mView?.showError(0, "网络路径获取错误")
                } else {
                    val urls = ArrayList<String>()
                    for (bean in result) {
                        urls.add(bean.url)
                    }
                    // 保存到认证提交信息中
                    submitAuthenticationRequest(applyId, urls)
                }
            }
        })
    }

    /**
     * Needs one to four URLs. Index 0 fills facePhotoUrl, and every URL goes into the imageUrl
     * JSON, keyed by position through imageKeys. For example, two URLs give
     * {"zhayanUrl":u0,"zhangkouUrl":u1}.
     */
    private fun submitAuthenticationRequest(applyId: String, list: List<String>) {
        val params = HashMap<String, Any>()
        params["applyId"] = applyId
        //头像
        params["facePhotoUrl"] = list[0]
        params["result"] = "是"
        val imageKeys = arrayOf("zhayanUrl", "zhangkouUrl", "diantouUrl", "yaotouUrl")
        val imgAllJson = JSONObject()
        for (i in list.indices) {
            imgAllJson.put(imageKeys[i], list[i])
        }
        params["imageUrl"] = imgAllJson.toString()

        addJsonRequest("https://203.0.113.1:8080/api/app/apply/authentication", getRequestDTOHttpParams(params), object : BeanResponseCallback<MotionsSuccessBean>() {
            override fun onSuccess(result: MotionsSuccessBean?) {
                if (result != null) {
                    mView?.showSuccess(result)
                } else {
                    mView?.showError(0, "获取数据失败")
                }
            }

            override fun onFailWithCode(code: Int, errorNo: Int, strMsg: String?) {
                super.onFailWithCode(code, errorNo, strMsg)
                mView?.showError(errorNo, strMsg ?: "")
            }
        })
    }

    /**
     * Reads the voice-prompt flag (default true) and the difficulty and sequence settings, then
     * starts the liveness screen with request code 0, so its result comes back to the activity's
     * onActivityResult.
     */
    fun startMotionLiveness() {
        val activity = mView as Activity
        val notice = PreferenceManager.getDefaultSharedPreferences(activity.applicationContext)
                .getBoolean("notice", true)
        val intent = Intent(activity, MotionLivenessActivity::class.java)
        intent.putExtra("extra_difficulty", Settings.INSTANCE.getDifficulty(activity.applicationContext))
        intent.putExtra("extra_voice", notice)
        intent.putExtra("extra_sequences", Settings.INSTANCE.getSequencesInt(activity.applicationContext))
        activity.startActivityForResult(intent, 0)
    }

    /**
     * 保存动作检测图片并上传
     * @param applyId 申请编号
     * @param pics 图片数据列表
     */
    fun saveMotionPics(applyId: String, pics: List<ByteArray>) {
        // Frame i is written as motions<i>.jpg in the image directory, replacing any file of that
        // name from an earlier run, and its path is collected for upload.
        val list = ArrayList<String>()
        Logger.log("===saveMotionsPics", "applyId：$applyId")
        for (i in pics.indices) {
            ImageSaver.save(pics[i], AppPaths.getImageDir(), "motions$i.jpg")
            list.add(AppPaths.getImageDir() + File.separator + "motions" + i + ".jpg")
        }
        // With an empty applyId the files are still saved, but nothing is uploaded and the view
        // gets no callback.
        if (!TextUtils.isEmpty(applyId)) {
            uploadImages(applyId, list)
        }
    }
}
