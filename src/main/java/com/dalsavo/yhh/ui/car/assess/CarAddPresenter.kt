/*
 * Presenter for adding a car. It checks four required text fields in a fixed order, then builds a
 * parameter map with two image values and the car details. It posts the map as JSON to one of two
 * endpoints, chosen by whether the car is added as part of an application. Replies are parsed into
 * BaseBean and routed to the view either as success or as an error message. It also opens a date
 * picker that hands the chosen date to the view, and it holds one subscription that loadPicture
 * creates and releaseSubscription ends.
 */
package com.dalsavo.yhh.ui.car.assess

import android.app.FragmentManager
import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import com.dalsavo.yhh.R
import com.dalsavo.yhh.aramis.EventDispatcher
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.PictureGetBean
import com.dalsavo.yhh.bunny.http.custom.BaseBean
import com.dalsavo.yhh.ui.car.activity.CarAddActivity
import com.google.gson.Gson
import com.kymjs.rxvolley.client.HttpCallback
import com.kymjs.rxvolley.http.VolleyError
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.util.Calendar
import java.util.HashMap
import rx.Subscription
import rx.functions.Func1

class CarAddPresenter(carAddView: CarAddView) : BasePresenter<CarAddView>(carAddView){
    companion object {
        private val DEFAULT_REQUEST_TYPE = 1
        /**
         * These codes go with showError so the view can tell which input failed. Code 0 is used
         * for server and network errors.
         */
        val LICENSE_PLATE_TYPE = 2
        val FRAME_NUMBER_TYPE = 3
        val ENGINE_NUMBER_TYPE = 4
        val EXPIRY_DATE_TYPE = 5

    }

    private  fun getStringRes(id: Int): String{
        // Casts the view to CarAddActivity, so a view of any other type throws here.
        return (mView as CarAddActivity).resources.getString(id)
    }

    private var subscription: Subscription? = null

    /**
     * Stops at the first empty field, checking plate, then frame, then engine, then expiry, and
     * shows only that field's error. For example, an empty plate and an empty expiry report only
     * the plate. Returns true only when all four fields are non-empty.
     */
    private fun validateInput(licensePlate: String?, frameNumber: String?, engineNumber: String?, expiryDate: String?): Boolean{
        var rt = true
        if(TextUtils.isEmpty(licensePlate)){
            rt = false
            mView?.showError(getStringRes(R.string.toast_car_licensePlate_null),LICENSE_PLATE_TYPE)
        }else if(TextUtils.isEmpty(frameNumber)){
            rt = false
            mView?.showError(getStringRes(R.string.toast_car_frameNumber_null),FRAME_NUMBER_TYPE)
        }else if(TextUtils.isEmpty(engineNumber)){
            rt = false
            mView?.showError(getStringRes(R.string.toast_car_engine_number_null),ENGINE_NUMBER_TYPE)
        }else if(TextUtils.isEmpty(expiryDate)){
            rt = false
            mView?.showError(getStringRes(R.string.toast_car_expiryDate_null),EXPIRY_DATE_TYPE)
        }
        return rt
    }

    fun loadPicture(){
        // The subscription is stored so releaseSubscription can end it later.
        subscription = EventDispatcher.getInstance().toObservable(PictureGetBean::class.java).map(PictureGetMapper).subscribe()
    }

    /**
     * Maps every emitted PictureGetBean to null.
     */
    private object PictureGetMapper: Func1<PictureGetBean,Void?> {
        override fun call(bean: PictureGetBean?): Void? {
            return null
        }

    }


    fun showDatePicker(fragmentManager: FragmentManager){
       val calendar = Calendar.getInstance();
       // The picker opens on today's date. The picked year, month and day are passed to the view
       // unchanged, with the month zero-based as in Calendar.
       val datePickerDialog = DatePickerDialog.newInstance(DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            mView.showValidity(year,monthOfYear,dayOfMonth)
        },calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))

        datePickerDialog.setAccentColor(ContextCompat.getColor(activity as Context, R.color.colorPrimary_lite))
        datePickerDialog.show(fragmentManager, "datePickerDialog");
    }

    fun submit(isApply: Boolean, picUrls: Array<String>?, licensePlate: String?, frameNumber: String?, engineNumber: String?, expiryDate: String?, applyId: String?){
        if(validateInput(licensePlate, frameNumber, engineNumber, expiryDate)) {
            val params = HashMap<String,Any?>()
            // picUrls must be non-null and hold at least two entries, or this throws. Index 0 is sent
            // as original and index 1 as copy.
            params.put("original",picUrls!![0])
            params.put("copy",picUrls!![1])
            params.put("licensePlate",licensePlate)
            params.put("frameNumber",frameNumber)
            params.put("engineNumber",engineNumber)
            params.put("expiryDate",expiryDate)
            // applyId is sent only in the apply flow, which also selects the apply endpoint below.
            if(isApply){
                params.put("applyId",applyId)
            }
            addJsonRequest(if(isApply)"https://203.0.113.10:8080/api/app/apply/addCar" else "https://203.0.113.10:8080/api/app/addCar", getRequestDTOHttpParams(params), object: HttpCallback(){
                override fun onSuccess(response: String?) {
                    super.onSuccess(response)
                    // An empty body, a non-200 status and a transport failure each end in
                    // showError with code 0. Only status 200 reports success.
                    if (!TextUtils.isEmpty(response)) {
                        val baseBeanCustom = Gson().fromJson(response, BaseBean::class.java)
                        if (baseBeanCustom.status == 200) {
                            mView?.onSubmitSuccess()
                        } else
                           mView?.showError(baseBeanCustom.msg,0)
                    } else
                        mView?.showError("获取数据失败",0)
                }

                override fun onFailure(error: VolleyError?) {
                    super.onFailure(error)
                    mView?.showError("请求错误",0)
                }
            })
        }
    }



    fun releaseSubscription() {
        // Must be called after loadPicture. Otherwise subscription is null and this throws.
        subscription!!.unsubscribe()
    }


}
