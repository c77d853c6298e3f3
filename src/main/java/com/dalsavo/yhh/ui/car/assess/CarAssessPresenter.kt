package com.dalsavo.yhh.ui.car.assess

import android.text.TextUtils

import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.car.CarBrandBean
import com.dalsavo.yhh.bean.car.CityLocationList
import com.dalsavo.yhh.bunny.http.callback.BunnyListCallback
import com.dalsavo.yhh.bunny.http.custom.BaseBean
import com.google.gson.Gson

class CarAssessPresenter(fastAssessView: CarAssessView) : BasePresenter<CarAssessView>(fastAssessView) {

    /** 验证表单数据 */
    private fun validateForm(province: String?, city: String?, brand: String?,
                             series: String?, style: String?, year: String?,
                             month: String?, mileage: String?): Boolean {

        when {
            TextUtils.isEmpty(province) -> {
                mView?.showMessage(0, "请选择省份")
                return false
            }
            TextUtils.isEmpty(city) -> {
                mView?.showMessage(0, "请选择城市")
                return false
            }
            TextUtils.isEmpty(brand) -> {
                mView?.showMessage(0, "请选择汽车品牌")
                return false
            }
            TextUtils.isEmpty(series) -> {
                mView?.showMessage(0, "请选择车系")
                return false
            }
            TextUtils.isEmpty(style) -> {
                mView?.showMessage(0, "请选择车型")
                return false
            }
            TextUtils.isEmpty(year) -> {
                mView?.showMessage(0, "请选择上牌年份")
                return false
            }
            TextUtils.isEmpty(month) -> {
                mView?.showMessage(0, "请选择上牌月份")
                return false
            }
            TextUtils.isEmpty(mileage) -> {
                mView?.showMessage(0, "请填写行驶里程")
                return false
            }
            else -> return true
        }
    }

    /** 格式化省/市ID */
    fun formatRegionId(regionId: String): String {
        if (!TextUtils.isEmpty(regionId) && regionId.contains(".")) {
            return regionId.toDouble().toInt().toString() + ""
        } else {
            return regionId
        }
    }

    /**
     * 加载省份
     */
    fun loadProvinces() {
        addJsonRequest("https://203.0.113.10:8080/api/app/getProvinceList", getRequestDTOHttpParams(null), object : BunnyListCallback<CityLocationList>() {
            override fun onFailWithCode(type: Int, errCode: Int, msg: String?) {
                super.onFailWithCode(type, errCode, msg)
                mView?.showError(errCode,msg?: "")
            }
            override fun onListSizeZero() {
            }
            override fun onSuccessParsed(result: MutableList<CityLocationList>) {
                mView?.showLocations(1, result)
            }
        })
    }

    /**
     * 加载城市
     */
    fun loadCities(province: String) {
        addJsonRequest("https://203.0.113.10:8080/api/app/getCityList", getRequestDTOHttpParams(mapOf("province" to province)), object : BunnyListCallback<CityLocationList>() {
            override fun onFailWithCode(type: Int, errCode: Int, msg: String?) {
                super.onFailWithCode(type, errCode, msg)
                mView?.showError(errCode,msg?: "")
            }
            override fun onListSizeZero() {
            }
            override fun onSuccessParsed(result: MutableList<CityLocationList>) {
                mView?.showLocations(2, result)
            }
        })
    }

    /**
     * 加载品牌
     */
    fun loadCarBrands() {
        addJsonRequest("https://203.0.113.10:8080/api/app/center/getCarBrandInfo", getRequestDTOHttpParams(null), object : BunnyListCallback<CarBrandBean>() {
            override fun onFailWithCode(type: Int, errCode: Int, msg: String?) {
                super.onFailWithCode(type, errCode, msg)
            }
            override fun onListSizeZero() {
            }
            override fun onSuccessParsed(dataList: MutableList<CarBrandBean>?) {
                if (dataList != null) {
                    mView?.showCarItems(1, dataList)
                }
            }
        })
    }

    /**
     * 加载车系
     */
    fun loadSubSeries(brandId: String) {
        val params = HashMap<String, Any>()
        params.put("brandId", if (TextUtils.isEmpty(brandId)) "" else brandId)
        addJsonRequest("https://203.0.113.10:8080/api/app/center/getSubSeriesInfo", getRequestDTOHttpParams(params), object : BunnyListCallback<CarBrandBean>() {
            override fun onFailWithCode(type: Int, errCode: Int, msg: String?) {
                super.onFailWithCode(type, errCode, msg)
            }
            override fun onListSizeZero() {
                val subSeriesList = ArrayList<CarBrandBean>()
                subSeriesList.add(CarBrandBean("暂无数据"))
                mView?.showCarItems(2, subSeriesList)
                mView?.showCarItems(3, subSeriesList)
            }
            override fun onSuccessParsed(dataList: MutableList<CarBrandBean>?) {
                if (dataList != null) {
                    mView?.showCarItems(2, dataList)
                }
            }
        })
    }

    /**
     * 加载车型
     */
    fun loadCarStyles(brandId: String?, subSeriesName: String?) {
        val params = HashMap<String, Any>()
        params.put("brandId", brandId ?: "")
        params.put("subSeriesName", subSeriesName ?: "")
        addJsonRequest("https://203.0.113.10:8080/api/app/center/getCarStyleInfo", getRequestDTOHttpParams(params), object : BunnyListCallback<CarBrandBean>() {
            override fun onFailWithCode(type: Int, errCode: Int, msg: String?) {
                super.onFailWithCode(type, errCode, msg)
            }
            override fun onListSizeZero() {
                val subSeriesList = ArrayList<CarBrandBean>()
                subSeriesList.add(CarBrandBean("暂无"))
                mView?.showCarItems(3, subSeriesList)
            }
            override fun onSuccessParsed(dataList: MutableList<CarBrandBean>?) {
                if (dataList != null) {
                    mView?.showCarItems(3, dataList)
                }
            }
        })
    }

    /**
     * 保存评估结果
     */
    fun submitAssessment(provinceId: String, areaId: String, carCategory: String,
                         carCategoryMiddle: String?, carCategorySmall: String?,
                         year: String, month: String, mileage: String) {
        //验证表单
        if (!validateForm(provinceId, areaId, carCategory, carCategoryMiddle, carCategorySmall, year, month, mileage)) {
            return
        }

        val params = HashMap<String, Any?>()
        params.put("provinceId", provinceId)
        params.put("areaId", areaId)
        params.put("carCategory", carCategory)
        params.put("carCategoryMiddle", carCategoryMiddle)
        params.put("carCategorySmall", carCategorySmall)
        params.put("year", year)
        params.put("month", month)
        params.put("mileage", mileage)

        addJsonRequest("https://203.0.113.10:8080/api/app/assessment", getRequestDTOHttpParams(params), object : com.kymjs.rxvolley.client.HttpCallback() {
            override fun onFailure(errorNo: Int, strMsg: String?) {
                super.onFailure(errorNo, strMsg)
                mView?.showMessage(0, "保存失败")
            }

            override fun onSuccess(t: String?) {
                super.onSuccess(t)
                if (!TextUtils.isEmpty(t)) {
                    val base = Gson().fromJson(t, BaseBean::class.java)
                    if (base.status == 200) {
                        mView.showSaveResult(base.results)
                    } else {
                        mView.showMessage(0, base.msg)
                    }
                } else {
                    mView.showMessage(0, "保存失败")
                }
            }
        })
    }
}
