package com.dalsavo.yhh.ui.main.oilprice

import com.dalsavo.yhh.base.BaseView
import com.dalsavo.yhh.bean.UserBean
import com.dalsavo.yhh.bean.main.AdBean
import com.dalsavo.yhh.bean.user.UserNoviceBean

/**
 * Screen contract for the main page. Ads, user info and novice data each have their own success
 * method, plus an error method that takes a code and a message.
 */
interface MainView : BaseView {

    fun showAds(ads: List<AdBean>)

    fun showUserInfo(userBean: UserBean)

    fun showNovice(noviceBean: UserNoviceBean)

    fun showUserInfoError(errorCode:Int,message:String?)

    fun showAdError(errorCode:Int,message:String?)

    fun showNoviceError(errorCode:Int,message:String?)
}
