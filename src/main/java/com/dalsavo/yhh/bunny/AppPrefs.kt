package com.dalsavo.yhh.bunny

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.dalsavo.yhh.bean.LoginBean
import com.dalsavo.yhh.bean.UserBean

/**
 * Access to the app's "YHH" shared preferences; [init] must be called before any other member.
 */
class AppPrefs {

    companion object {
        private var preferences: SharedPreferences? = null
        private var loginKey = "isLogin"
        private var tokenKey = "token"

        fun getMobile2(): String {
            return preferences!!.getString("mobile", "")
        }

        fun init(context: Context) {
            preferences = context.getSharedPreferences("YHH", Context.MODE_PRIVATE)
        }

        fun saveLogin(result: LoginBean) {
            preferences!!.edit().putBoolean(loginKey, true).putString(tokenKey, result.token).putString("mobile", result.user.mobile).apply()
        }

        fun saveUser(result: UserBean) {
            preferences!!.edit().putBoolean(loginKey, true).putString(tokenKey, result.token).putString("mobile", result.mobile).apply()
        }

        fun saveToken(token: String) {
            preferences!!.edit().putString(tokenKey, token).apply()
        }

        fun saveIdCard(idName: String?, idCode: String?) {
            preferences!!.edit().putString("idName", idName
                    ?: "").putString("idCode", idCode ?: "").apply()
        }

        fun setFirstOpen(value: Boolean) {
            preferences!!.edit().putBoolean("isFirstOpen", value).apply()
        }

        fun saveOilCardCode(oilCardCode: String) {
            preferences!!.edit().putString("oilCardCode", oilCardCode).apply()
        }

        fun setLoggedIn(value: Boolean) {
            preferences!!.edit().putBoolean(loginKey, value).apply()
        }

        fun isFirstOpen() = preferences!!.getBoolean("isFirstOpen", true)

        fun saveFastCarId(id: String) {
            preferences!!.edit().putString("fastCarId", id).apply()
        }

        fun setAddCar(value: Boolean) {
            preferences!!.edit().putBoolean("isAddCar", value).apply()
        }

        fun isLoggedIn() = preferences!!.getBoolean(loginKey, false)

        fun setPassSet(value: Boolean) {
            preferences!!.edit().putBoolean("isSetPass", value).apply()
        }

        fun hasOilCard() = !TextUtils.isEmpty(getOilCardCode())

        fun getToken(): String {
            return preferences!!.getString(tokenKey, "")
        }

        fun getReqSn(): String {
            return preferences!!.getString("reqSn", "")
        }

        fun getOilCardCode(): String {
            return preferences!!.getString("oilCardCode", "")
        }

        fun isAddCar() = preferences!!.getBoolean("isAddCar", false)

        fun getIdInfo(): Array<String> = arrayOf(preferences!!.getString("idName", ""), preferences!!.getString("idCode", ""))

        fun getFastCarId(): String {
            return preferences!!.getString("fastCarId", "")
        }
    }
}
