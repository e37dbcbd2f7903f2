/*
 * View model that starts the payment requests on api and hands each result to its own LiveData. A
 * typical flow is: create the order with sendGift, pay by order number with WeChat, Alipay or
 * Google, or verify the wallet password. Password failures go through PayFailedExecutor: code -42
 * reaches verifyErrorLiveData and code -28 is handled there.
 */
package com.mirera.module_base.pay

import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_base.net.Apis
import com.mirera.module_base.enumerate.PayTypeEnum
import com.mirera.module_base.user.LoginManager
import kotlinx.coroutines.Deferred

class PayModel : BaseViewModel<Apis>() {

    //创建订单
    val createOrderLiveData = MutableLiveData<CreateOrderBean?>()

    //微信支付参数
    val wechatPayLiveData = MutableLiveData<WechatPayBean?>()

    //支付宝支付参数
    val alipayLiveData = MutableLiveData<AlipayBean?>()

    //充值结果
    val rechargeResultLiveData = MutableLiveData<BaseBean<Any>?>()

    //校验支付密码
    val verifyResultLiveData = MutableLiveData<BaseBean<Any>>()

    /**
     * Receives only -42 failures from verifyPayPassword, posted by PayFailedExecutor.
     */
    val verifyErrorLiveData = MutableLiveData<Throwable>()


    /**
     * 校验支付密码
     * @param orderSn 订单号
     * @param security 支付密码
     */
    fun verifyPayPassword(orderSn: String, security: String) {
        val deferred = api.balancePay(order_sn = orderSn, security = security)
        // If the failure callback returns false, the error is left to getResult's own handling.
        getResult(
            deferred = deferred,
            resultLiveData = verifyResultLiveData,
            onFailureCallBack = PayFailedExecutor(verifyErrorLiveData).onPayFailedCallback,
        )
    }


    fun sendGift(
        goods_id: Long,
        type: Int,
        num: Int,
        amount: Long = 0L,
        to: String = ""
    ) {
        // store_id and room_id are always null here, and gift_user_id is "" when no recipient is
        // given.
        val deferred = api.createGameOrder(
            goods_id = goods_id,
            type = type,
            num = num,
            store_id = null,
            room_id = null,
            gift_user_id = to
        )
        // The cast narrows the result type so getResult can post it into createOrderLiveData.
        getResult(deferred as Deferred<BaseBean<CreateOrderBean?>>, createOrderLiveData)
    }

    /**
     * Passes 0L as the second argument and the enum's type code; the response goes to
     * wechatPayLiveData.
     */
    fun payByWechat(orderSn: String, payType: PayTypeEnum) {
        (api.doPay(orderSn, 0L, payType.type) as Deferred<BaseBean<WechatPayBean?>>).getResult(wechatPayLiveData)
    }

    fun payByAlipay(orderSn: String, payType: PayTypeEnum) {
        (api.aliPay(orderSn, 0L, payType.type) as Deferred<BaseBean<AlipayBean?>>).getResult(alipayLiveData)
    }

    /**
     * The current user id is sent with the token, and a successful result is posted to
     * rechargeResultLiveData.
     */
    fun payByGoogle(orderSn: String, payToken: String, productId: String, payType: PayTypeEnum) {
        api.callGooglePay(orderSn, payToken, productId, LoginManager.getUserId(), payType.type)
            .getResult(onSuccessResult = { rechargeResultLiveData.postValue(it) })
    }
}
