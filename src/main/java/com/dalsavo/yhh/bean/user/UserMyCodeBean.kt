/*
 * Wraps one reassignable results value of type Data; equality and copy include it.
 */
package com.dalsavo.yhh.bean.user

data class UserMyCodeBean (
    var results: Data
)
