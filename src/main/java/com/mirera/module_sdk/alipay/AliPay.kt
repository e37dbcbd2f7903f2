/*
 * Sends an Alipay payV2 request for the given order string and turns its status into one of three
 * callbacks. The request runs inside the block given to gm.a. The result map is scanned for its
 * status, result and memo entries. Status 9000 then calls onSuccess, 6001 calls onCancel, and
 * anything else calls onError with the memo.
 */
package com.mirera.module_sdk.alipay

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.alipay.sdk.app.PayTask
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.sdk.pay.AlipayInterface

@Route(path = "/sdk/pay/alipay")
class AliPay: AlipayInterface {
    override fun init(context: Context) {

    }

    override fun pay(
        activity: Activity,
        oderInfo: String,
        onSuccess: () -> Unit,
        onCancel: () -> Unit,
        onError: (String?) -> Unit
    ) {
        gm.a {
            val alipay = PayTask(activity)
            // 调用支付接口，获取支付结果
            val result: Map<String, String>? = alipay.payV2(oderInfo, true)
            var resultStatus: String? = null
            var resultContent: String? = null
            var msg: String? = null
            // If the result map is null, all three values stay null, so the status matches neither
            // code and onError gets a null message.
            result?.keys?.forEach {
                when (it) {
                    "resultStatus" -> {//这个值为“9000”则代表成功
                        resultStatus = result[it]
                    }
                    "result" -> {
                        resultContent = result[it]
                    }
                    "memo" -> {//错误的信息
                        msg = result[it]
                    }
                }
            }
            when (resultStatus) {
                "9000" -> {
                    onSuccess()
                    gm.b(this, "支付宝支付成功 : $resultContent")
                }
                "6001" -> {
                    onCancel()//用户中途取消
                }
                else -> {
                    // This branch takes every status other than 9000 or 6001, including a missing
                    // one.
                    onError(msg)
                    gm.b(this, "支付宝支付失败 : $resultContent")
                }
            }
        }

    }
}
