/*
 * Asks the server for the current Android release, compares its version code with the installed
 * one and reports the outcome to the attached VersionView. checkVersion sends the request. On
 * success the local code comes from the package manager through getVersionCode, and on failure the
 * sub error code and message are passed on.
 */
package com.dalsavo.yhh.ui.welcome.version

import android.app.Activity
import android.content.Context
import android.content.pm.PackageInfo
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.main.VersionBean
import com.dalsavo.yhh.bunny.http.callback.BeanResponseCallback

class VersionPresenter(view: VersionView) : BasePresenter<VersionView>(view) {

    /**
     * Any lookup exception is swallowed and yields null, which getVersionCode passes on as a null
     * code.
     */
    private fun getPackageInfo(context: Context): PackageInfo? {
        var pi: PackageInfo? = null
        try {
            val pm = context.packageManager
            pi = pm.getPackageInfo(context.packageName, 0)
        } catch (e: Exception) {
        }
        return pi
    }

    private fun getVersionCode(context: Context): Int? {
        val pi = getPackageInfo(context)
        return pi?.versionCode
    }

    fun checkVersion() {
            val map = mapOf("type" to "android")
        val httpParams = getRequestDTOHttpParams(map)
        addJsonRequest("https://203.0.113.10:8080/api/app/version", httpParams,  object : BeanResponseCallback<VersionBean>(false) {
                override fun onSuccess(resultModel: VersionBean?) {
                    if (mView != null) {
                        // The view must be an Activity here, since it doubles as the Context for
                        // reading the package info.
                        val context = mView as Activity
                        // no version info, or the same version code as the server: no update needed
                        if(resultModel == null || getVersionCode(context) == resultModel.versionsCode)
                        mView?.onLatestVersion()
                        else
                        mView?.onNewVersion(resultModel)
                    }
                }
                override fun onFailWithCode(errorCode: Int, subErrorCode: Int, retrunMsg: String?) {
                    super.onFailWithCode(errorCode, subErrorCode, retrunMsg)
                    // The view receives subErrorCode, not errorCode, and a null message becomes an
                    // empty string.
                    mView?.onVersionCheckFailed(subErrorCode,retrunMsg ?: "")
                }
            })
    }

}
