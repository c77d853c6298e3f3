package com.dalsavo.yhh.bean.user

import java.io.Serializable

data class UserAuthCenterBean(val cid:String, val is_bank:Int = 0, val is_driving:Int = 0, val is_face:Int = 0, val is_real:Int = 0):Serializable

/**
 * is_driving 驾驶证，0 未提交，1未识别，2已完成识别
 * is_face   人脸识别，1已完成，0未完成
 * is_bank   银行卡，0 未提交，1提交
 * is_real   用户同意实人认证 1同意 其他值不同意
 */
