/*
 * Handles a created WeChat order. It stores the check serial and polls if the order is already
 * paid. Otherwise it hands the order token to the mini program launcher when both exist.
 */
package com.mirera.module_base.pay.shouqianba

/**
 * 微信支付回调
 */
class ShouQianBaWeChatPayCallback(val model: ShouQianBaViewModel) : (ShouQianBaResultBean?) -> Unit {
    override fun invoke(result: ShouQianBaResultBean?) {
        result?:return
        result.check_sn?:return
        ShouQianBaViewModel.checkSn = result.check_sn?:""
        if(result.isPay()){
            model.checkPayResult()
        }else{
            val orderToken = result.lite_pos?.order_token?:return
            model.wechatMiniProgram?.launchMiniProgram(orderToken)
        }
    }

}
