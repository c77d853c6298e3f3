package com.dalsavo.yhh.bean.oilapply

//{"applyId":"string","nstatus":true}
data class OilApplyIdBean(
        var applyId: String,
        var nstatus: Boolean = false
)
