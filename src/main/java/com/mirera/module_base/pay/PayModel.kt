package com.mirera.module_base.pay

import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_base.net.Apis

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
    val verifyResultLiveData = MutableLiveData<BaseBean<Any>?>()

    /**
     * Gets only code -42 failures, posted by PayFailedExecutor in verifyPayPassword.
     */
    val verifyErrorLiveData = MutableLiveData<Throwable>()


    /**
     * 校验支付密码
     * @param orderSn 订单号
     * @param security 支付密码
     */
    fun verifyPayPassword(orderSn: String, security: String) {
        val deferred = api.balancePay(order_sn = orderSn, security = security)
        // Failures go to PayFailedExecutor, so a failed password check shows up in
        // verifyErrorLiveData.
        getResult(
            deferred = deferred,
            messageMutableLiveData = verifyResultLiveData,
            onRequestFailed = PayFailedExecutor(verifyErrorLiveData).onPayFailedCallback,
        )
    }


    /**
     * The defaults of 0 and an empty string go to createGameOrder unchanged.
     */
    fun sendGift(
        goods_id: Long,
        goods_num: Int,
        is_full_screen: Int,
        qq: Long = 0L,
        gf_user_id: Long = 0L,
        gift_user_id: String = ""
    ) {
        val deferred = api.createGameOrder(
            goods_id = goods_id,
            goods_num = goods_num,
            is_full_screen = is_full_screen,
            qq = qq,
            gf_user_id = gf_user_id,
            gift_user_id = gift_user_id
        )
        // The created order's show_pay then decides whether a pay password is asked for.
        getResult(deferred, createOrderLiveData)
    }


}
