/*
 * Takes the order-creation response and moves it to the Alipay step. It stores the order's check
 * serial in the shared companion field. If the order is already paid, it starts status polling.
 * Otherwise it decodes the cashier URL and opens it with an ACTION_VIEW intent, but only if some
 * installed activity resolves that intent. Launch problems are shown as toasts through the view
 * model.
 */
package com.mirera.module_base.pay.shouqianba

import android.app.Activity
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import com.mirera.module_frame.ext.ActivityExt
import com.mirera.module_frame.ext.ContextManager
import com.mirera.module_frame.ext.showToast
import java.net.URLDecoder

/**
 * 支付宝支付回调
 */
class ShouQianBaAlipayCallback(val model: ShouQianBaViewModel) : (ShouQianBaResultBean?) -> Unit {
    override fun invoke(result: ShouQianBaResultBean?) {
        result?:return
        // A null check_sn ends the callback quietly, so neither polling nor the Alipay launch
        // happens.
        result.check_sn?:return
        ShouQianBaViewModel.checkSn = result.check_sn?:""
        if(result.isPay()){
            model.checkPayResult()
        }else{
            val alipayUrl = result.lite_pos?.cashier_url?:return
            //先对浏览器访问地址进行 decode 操作
            val schemeUrl = URLDecoder.decode(alipayUrl, "utf-8")
            try {
                val uri = Uri.parse(schemeUrl)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                val componentList: MutableList<ResolveInfo> = ContextManager.context.packageManager.queryIntentActivities(
                    intent,0
                )
                if(componentList.isNotEmpty()){
                    ActivityExt.currentActivity?.startActivityIfNeeded(intent,-1)
                }else{
                    model.showToast("未检测到支付宝")
                }
            } catch (e: Exception) {
                model.showToast("拉起支付宝异常")
                e.printStackTrace()
            }
        }
    }

}
