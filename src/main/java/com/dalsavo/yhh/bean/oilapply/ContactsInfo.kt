package com.dalsavo.yhh.bean.oilapply

//{"mobile":"string","name":"string"}
data class ContactsInfo(
    var name: String,
    var mobile: String
)
