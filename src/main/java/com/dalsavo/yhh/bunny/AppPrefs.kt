/*
 * Stores and reads login state, token, mobile, id card data, oil card code, a car id and several
 * flags in one private SharedPreferences file named YHH. All access goes through static companion
 * functions that share the nullable preferences field set by init. Every other function
 * dereferences that field with !!, so calling one before init throws NullPointerException. Writers
 * use apply(), so new values are visible to readers at once while the disk write happens in the
 * background. String getters return an empty string for keys never written.
 */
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
        /**
         * instance refers to the companion object itself, so Java callers can reach these
         * functions through AppPrefs.instance.
         */
        @JvmField
        val instance = this

        private var preferences: SharedPreferences? = null
        private var loginKey = "isLogin"
        private var tokenKey = "token"

        @JvmStatic
        fun getMobile(): String {
            return preferences!!.getString("mobile", "")
        }

        @JvmStatic
        fun init(context: Context) {
            preferences = context.getSharedPreferences("YHH", Context.MODE_PRIVATE)
        }

        @JvmStatic
        fun saveLogin(result: LoginBean) {
            // saveLogin and saveUser write the same three keys, so whichever runs last decides the
            // stored token and mobile.
            preferences!!.edit().putBoolean(loginKey, true).putString(tokenKey, result.token).putString("mobile", result.user.mobile).apply()
        }

        @JvmStatic
        fun saveUser(result: UserBean) {
            preferences!!.edit().putBoolean(loginKey, true).putString(tokenKey, result.token).putString("mobile", result.mobile).apply()
        }

        @JvmStatic
        fun saveToken(token: String) {
            preferences!!.edit().putString(tokenKey, token).apply()
        }

        @JvmStatic
        fun saveIdCard(idName: String?, idCode: String?) {
            // A null idName or idCode is stored as an empty string, the same default that
            // getIdInfo returns for missing keys.
            preferences!!.edit().putString("idName", idName
                    ?: "").putString("idCode", idCode ?: "").apply()
        }

        @JvmStatic
        fun setFirstOpen(value: Boolean) {
            preferences!!.edit().putBoolean("isFirstOpen", value).apply()
        }

        @JvmStatic
        fun saveOilCardCode(oilCardCode: String) {
            preferences!!.edit().putString("oilCardCode", oilCardCode).apply()
        }

        @JvmStatic
        fun setLoggedIn(value: Boolean) {
            preferences!!.edit().putBoolean(loginKey, value).apply()
        }

        @JvmStatic
        fun isFirstOpen() = preferences!!.getBoolean("isFirstOpen", true)

        @JvmStatic
        fun saveFastCarId(id: String) {
            preferences!!.edit().putString("fastCarId", id).apply()
        }

        @JvmStatic
        fun setAddCar(value: Boolean) {
            preferences!!.edit().putBoolean("isAddCar", value).apply()
        }

        @JvmStatic
        fun isLoggedIn() = preferences!!.getBoolean(loginKey, false)

        @JvmStatic
        fun setPassSet(value: Boolean) {
            preferences!!.edit().putBoolean("isSetPass", value).apply()
        }

        @JvmStatic
        fun hasOilCard() = !TextUtils.isEmpty(getOilCardCode())

        @JvmStatic
        fun getToken(): String {
            return preferences!!.getString(tokenKey, "")
        }

        @JvmStatic
        fun getReqSn(): String {
            // Returns an empty string unless a value was stored under reqSn.
            return preferences!!.getString("reqSn", "")
        }

        @JvmStatic
        fun getOilCardCode(): String {
            return preferences!!.getString("oilCardCode", "")
        }

        @JvmStatic
        fun isAddCar() = preferences!!.getBoolean("isAddCar", false)

        /**
         * Element 0 is idName and element 1 is idCode, matching the keys saveIdCard writes.
         */
        @JvmStatic
        fun getIdInfo(): Array<String> = arrayOf(preferences!!.getString("idName", ""), preferences!!.getString("idCode", ""))

        @JvmStatic
        fun getFastCarId(): String {
            return preferences!!.getString("fastCarId", "")
        }
    }
}
