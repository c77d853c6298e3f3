/*
 * Callbacks through which the version check reports one of three outcomes: already latest, a newer
 * version with its server data, or failure with code and message.
 */
package com.dalsavo.yhh.ui.welcome.version

import com.dalsavo.yhh.base.BaseView
import com.dalsavo.yhh.bean.main.VersionBean

interface VersionView:BaseView {
    fun onLatestVersion()
    fun onNewVersion(versionBean: VersionBean)
    fun onVersionCheckFailed(errorCode: Int, msg: String?)
}
