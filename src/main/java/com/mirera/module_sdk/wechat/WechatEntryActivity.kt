/*
 * Receives the requests and results that WeChat sends back to the app and passes them to the
 * static listeners held by the login, share and pay classes. It reuses the api shared through
 * WechatApiBase, and creates and publishes one when that field is null. Each incoming intent goes
 * to handleIntent, which calls onReq or onResp on this activity. Both callbacks end by finishing
 * the activity.
 */
package com.mirera.module_sdk.wechat

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.amap.api.mapcore.util.gm
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.mirera.module_base.base.SuperActivity
import com.mirera.module_frame.ext.ContextManager
import com.mirera.module_sdk.R
import com.mirera.module_sdk.wechat.login.WechatLogin
import com.mirera.module_sdk.wechat.pay.WechatPay
import com.mirera.module_sdk.wechat.share.WechatShare

open class WechatEntryActivity : SuperActivity(), IWXAPIEventHandler {

    private var wxApi: IWXAPI?

    init {
        // Read at construction, so it is still null when no WechatApiBase.init has run in this
        // process; onCreate handles that case.
        wxApi = WechatApiBase.api
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (wxApi == null) {
            gm.b(this, "WechatEntryActivity  onCreate :mWxApi == null", null, 2)
            wxApi = WXAPIFactory.createWXAPI(ContextManager.context, ContextManager.context.getString(R.string.sdk_wechat_app_id), true).also {
                it?.registerApp(ContextManager.context.getString(R.string.sdk_wechat_app_id))
            }
            // Publishing the new api means later init calls see a non-null field and skip creating
            // another one.
            WechatApiBase.api = (wxApi)
        }
        wxApi?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A reused instance gets new deliveries here rather than through onCreate.
        wxApi?.handleIntent(intent, this)
    }

    /**
     * 收到微信的请求时候的回调
     * 比如微信启动第三方App时候将这个APP中的数据主动回传给第三方APP
     */
    override fun onReq(baseReq: BaseReq?) {
        gm.a(this, "onReq : $baseReq", null, 2)
        val type = baseReq?.type
        // Only a ShowMessageFromWX request of type 4 is acted on; any other request just finishes
        // the activity.
        if(type == 4 && baseReq is ShowMessageFromWX.Req){
            val extInfo = baseReq.message.messageExt
            gm.a(this, "onReq ShowMessageFromWX extInfo: $extInfo", null, 2)
            // The messageExt text is parsed as a URI and set as data on an intent for the splash
            // activity, looked up by class name and started in a new task. A null or empty value
            // starts nothing.
            if (extInfo != null && extInfo.isNotEmpty()){
                val value = Uri.parse(extInfo)
                val mainApp = Intent(this, Class.forName("com.mirera.assistant.SplashActivity"))
                mainApp.data = value
                mainApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(mainApp)
            }
        }
        finish()
    }

    /**
     * 发送到微信请求的响应结果
     * 如登陆，分享，支付等第三方请求操作回调
     */
    override fun onResp(baseResp: BaseResp?) {
        if (baseResp == null) {
            finish()
            return
        }
        gm.a(this, "WechatEntryActivity : onResp baseResp.type = ${baseResp.type}", null, 2)
        when(baseResp.type){
            1 ->
            {//登录
                if (baseResp is SendAuth.Resp){
                    // The stored state is read and cleared before errCode is checked, so each
                    // request matches at most one response. A second ERR_OK response then finds
                    // null and is reported as onError(null).
                    val expectedState = WechatLogin.state
                    WechatLogin.state = null
                    when (baseResp.errCode) {
                        BaseResp.ErrCode.ERR_OK -> {//成功
                            // A success whose state differs from the stored one is reported as an
                            // error with no message, and its code is not passed on.
                            if (expectedState != null && expectedState == baseResp.state) {
                                WechatLogin.listener?.onSuccess(baseResp.code)
                            } else {
                                WechatLogin.listener?.onError(null)
                            }
                        }
                        BaseResp.ErrCode.ERR_USER_CANCEL -> {//用户取消
                            WechatLogin.listener?.onCancel()
                        }
                        else-> {//错误
                            WechatLogin.listener?.onError(baseResp.errStr)
                        }
                    }
                }
            }
            2 ->
            {//分享
                // Share results are not type-checked: errCode alone picks the callback, and a null
                // shareResultListener drops the result.
                when(baseResp.errCode){
                    BaseResp.ErrCode.ERR_OK -> {//成功
                        WechatShare.shareResultListener?.onSuccess()
                    }
                    BaseResp.ErrCode.ERR_USER_CANCEL -> {//用户取消
                        WechatShare.shareResultListener?.onCancel()
                    }
                    else -> {//错误
                        WechatShare.shareResultListener?.onError(baseResp.errStr)
                    }
                }
            }
            4 -> {//从微信返回
                gm.a(this, "onResp WXLaunchMiniProgram : 从微信返回", null, 2)
            }
            5 ->
            {//微信支付回调
                when(baseResp.errCode){
                    BaseResp.ErrCode.ERR_OK -> {//成功
                        WechatPay.payResultListener?.onSuccess()
                    }
                    BaseResp.ErrCode.ERR_USER_CANCEL -> {//用户取消
                        WechatPay.payResultListener?.onCancel()
                    }
                    else -> {//错误
                        WechatPay.payResultListener?.onError(baseResp.errStr)
                    }
                }
            }
            19 -> {//收到跳转功能回调 ,用来拉起微信小程序
                // For any other response class the as? cast gives null, so errCode compares as
                // null against 0 and the else branch runs.
                val miniProgramResp = baseResp as? WXLaunchMiniProgram.Resp
                //拉起小程序页面的可带参回调
                val extMsg: String? = miniProgramResp?.extMsg
                if (miniProgramResp?.errCode == 0) {
                    gm.a(this, "WXLaunchMiniProgram : $extMsg", null, 2)
                } else {
                    gm.b(this, "WXLaunchMiniProgram : ${miniProgramResp?.errStr}", null, 2)
                }
            }
        }
        // Types not listed above do nothing here but still finish the activity.
        finish()
    }
}
