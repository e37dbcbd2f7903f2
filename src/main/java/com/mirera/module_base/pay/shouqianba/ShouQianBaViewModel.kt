/*
 * Creates shop orders and polls their payment status. alipay and weChatPay post the same JSON
 * order body and differ only in the callback that handles the response. Those callbacks write
 * checkSn into the companion object, and checkPayResult later reads it. checkPayResult polls up to
 * a given count, posts the outcome to payResultLiveData and clears the loading flag.
 */
package com.mirera.module_base.pay.shouqianba

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_base.net.Apis
import com.mirera.module_base.sdk.miniprogram.WechatMiniProgramInterface
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

class ShouQianBaViewModel : BaseViewModel<Apis>() {
    val resultLiveData = MutableLiveData<ShouQianBaResultBean>()
    val payResultLiveData = MutableLiveData<ShouQianBaPayResult>()
    companion object {
        // Shared by every instance, so a newer order overwrites the serial that a later
        // checkPayResult call will query.
        var checkSn = ""
    }
    val wechatMiniProgram by lazy { gm.a("/sdk/mini_program/wechat") as WechatMiniProgramInterface? }
    var remainingChecks=5

    fun checkPayResult(times: Int = 5) {
        loadingLiveData.postValue(true)
        // The budget is reset on each call. With the default 5, a never-paid order is queried five
        // times with four 2-second waits, about 8 seconds, before status 0 is posted.
        remainingChecks = times
        viewModelScope.launch {
            checkPayResultInner(checkSn)
        }
    }

    fun hideLoading(){
        loadingLiveData.postValue(false)

    }

    // 查询支付结果，未成功则 2 秒后重试，直到次数用完
    private fun checkPayResultInner(sn: String) {
        getResult(getApi().getShouQianBaPayStatus(sn), onSuccessCallBack = {
            if(it==null || !it.isPaySuccess()){
                // A null body counts the same as an unpaid status and uses up one retry.
                remainingChecks--
                if (remainingChecks <= 0) {
                    payResultLiveData.postValue(ShouQianBaPayResult(sn,0)) // 支付失败
                    hideLoading()
                } else {
                    viewModelScope.launch {
                        delay(2000)
                        checkPayResultInner(sn)
                    }
                }
            }else{
                payResultLiveData.postValue(it) // 支付成功
                hideLoading()
            }
        }){
            // A request error ends polling at once with status 0, even if retries remain.
            payResultLiveData.postValue(ShouQianBaPayResult(sn,0)) // 支付失败
            hideLoading()
            false
        }
    }

    /** 创建收钱吧订单，结果交给对应的支付回调 */
    private fun purchase(goodsId: String, storeId: String, couponId: String, num: Int, payType: Any, callback: (ShouQianBaResultBean?) -> Unit) {
        // payType is typed Any, so Gson writes it as whatever JSON type the caller passes.
        val body = Gson().toJson(mapOf("goods_id" to goodsId, "store_id" to storeId, "user_coupon_id" to couponId, "num" to num, "pay_type" to payType))
        getApi().createShopPurchase(body.toRequestBody("application/json".toMediaType())).getResult(resultLiveData, onSuccessCallBack = callback)
    }

    fun alipay(goodsId: String, storeId: String, couponId: String, num: Int, payType: Any) =
        purchase(goodsId, storeId, couponId, num, payType, ShouQianBaAlipayCallback(this))

    fun weChatPay(goodsId: String, storeId: String, couponId: String, num: Int, payType: Any) =
        purchase(goodsId, storeId, couponId, num, payType, ShouQianBaWeChatPayCallback(this))
}
