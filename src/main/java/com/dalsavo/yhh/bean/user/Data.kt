/*
 * Pairs a code with a name, both mutable non-null strings.
 */
package com.dalsavo.yhh.bean.user

data class Data(var code: String,
                var name: String)
