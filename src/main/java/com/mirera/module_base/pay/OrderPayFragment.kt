/*
 * Handles payment for an order on behalf of subclasses. createOrder either sends the gift straight
 * to the pay model or, for diamond currency, first stores the request in walletPayBean and loads
 * the security state. The observers attached in onInitObserve react to the pay model's results and
 * route each created order by currency: to a password dialog, to a verification with no password,
 * or to a chooser for WeChat, Alipay or Google Pay. SDK success, recharge results and password
 * verification all end in the onPayStatusChanged hook. A verification error reloads security so
 * the password dialog can be offered again.
 */
package com.mirera.module_base.pay

import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.lifecycle.lifecycleScope
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.R
import com.mirera.module_base.db.bean.UserBean
import com.mirera.module_base.enumerate.CurrencyEnum
import com.mirera.module_base.enumerate.PayTypeEnum
import com.mirera.module_base.sdk.Platform
import com.mirera.module_base.sdk.pay.AlipayInterface
import com.mirera.module_base.sdk.pay.GooglePayInterface
import com.mirera.module_base.sdk.pay.WechatPayInterface
import com.mirera.module_base.user.BaseUserFragment
import com.mirera.module_frame.ext.showToast
import com.mirera.module_frame.net.view_model.ShareModelCreator
import kotlin.math.max

abstract class OrderPayFragment @JvmOverloads constructor(@LayoutRes layoutId: Int = -1) : BaseUserFragment(layoutId) {

    /**
     * Unlike securityModel, this model comes from ShareModelCreator rather than createViewModel.
     * Every pay request and pay result in this class goes through it.
     */
    private val mPayModel: PayModel by ShareModelCreator(PayModel::class.java)
    private var payTypeDialog: PayTypeDialog? = null
    private var payInputPwdDialog: PayInputPwdDialog? = null
    private val securityModel by lazy { createViewModel(SecurityModel::class.java) }
    /**
     * Holds a diamond gift that createOrder has queued while the security check runs. The security
     * observer uses it once and then clears it, so any later security reload sees null.
     */
    private var walletPayBean: WalletPayBean? = null

    /**
     * 微信支付接口
     */
    private val wechatPay by lazy {
            // The result is cast to a nullable type, so this property can be null. Each pay-type
            // click checks for null and shows a toast instead of paying.
            gm.a("/sdk/pay/wechat") as WechatPayInterface?
    }

    /**
     * 支付宝支付接口
     */
    private val alipay by lazy {
            gm.a("/sdk/pay/alipay") as AlipayInterface?
    }

    /**
     * 谷歌支付接口
     */
    private val googlePay by lazy {
            gm.a("/sdk/pay/google") as GooglePayInterface?
    }

    /**
     * Serial of the most recent created order. The pay-type click handlers read this field at
     * click time, not when the dialog was built.
     */
    private var orderSn = ""
    /**
     * Must be set before the user picks Google Pay. It goes to the SDK and again to payByGoogle
     * together with the purchase token.
     */
    var productId = ""

    /**
     * Subclasses must call super because only this method attaches the pay and security observers.
     */
    @CallSuper
    override fun onInitObserve() {
        super.onInitObserve()
        // A null emission is ignored, so no payment starts. If wechatPay is null, the call is
        // skipped without a message.
        mPayModel.wechatPayLiveData.observe(this) { it ?: return@observe
            wechatPay?.pay(
                    partnerId = it.partnerid,
                    prepayId = it.prepayid,
                    nonceStr = it.noncestr,
                    extData = it.signType,
                    timeStamp = it.timestamp,
                    sign = it.sign,
                    onSuccess = {
                        lifecycleScope.launchWhenResumed {
                            // launchWhenResumed holds the hook until the fragment is at least
                            // resumed, because the SDK callback can arrive while another screen is
                            // on top.
                            onPayStatusChanged(false)
                        }
                    },
                    onCancel = {
                        showToast(R.string.base_pay_cancel)
                    },
                    onError = {
                        showToast(it)
                    }
            )
        }
        mPayModel.alipayLiveData.observe(this) {
            // An Alipay result without order_info is dropped before requireActivity is reached.
            val orderInfo = it?.order_info ?: return@observe
            alipay?.pay(
                    activity = requireActivity(),
                    orderInfo = orderInfo,
                    onSuccess = {
                        lifecycleScope.launchWhenResumed {
                            onPayStatusChanged(false)
                        }
                    },
                    onCancel = {
                        showToast(R.string.base_pay_cancel)
                    },
                    onError = {
                        showToast(it)
                    }
            )
        }
        mPayModel.rechargeResultLiveData.observe(this) {
            onPayStatusChanged(false)
        }
        mPayModel.verifyResultLiveData.observe(this) {
            onPayStatusChanged(true)
        }
        // Reloading security runs the security observer again. By then walletPayBean has already
        // been cleared, so the observer takes the else branch with hasWalletPay false.
        mPayModel.verifyErrorLiveData.observe(this) {
            securityModel.loadSecurity()
        }
        securityModel.securityLiveData.observe(this) {
            val details = it.details ?: return@observe
            // 密码剩余可尝试次数，最多 3 次
            val remainCount = max(3 - (details.error_num ?: 0), 0)
            val hasWalletPay = walletPayBean != null
            // The gift is sent only when attempts remain and a diamond gift is queued. Clearing
            // walletPayBean before sending stops a second security emission from sending it twice.
            if (remainCount > 0 && hasWalletPay) {
                walletPayBean?.let { bean ->
                    walletPayBean = null
                    val (itemId, type, quantity, amount, to) = bean
                    mPayModel.sendGift(itemId, type, quantity, amount, to = to)
                }
            } else {
                //检测钱包密码状态并弹出对应对话框
                gm.a(this, hasWalletPay, it) {
                    payInputPwdDialog?.show()
                }
            }
        }
        mPayModel.createOrderLiveData.observe(this) { it ?: return@observe
            // Stored before the currency branch so that the coupon and gold path and later
            // pay-type clicks use this order.
            orderSn = it.order_sn
            when (it.currency_id) {
                CurrencyEnum.DIAMOND.type -> {
                    // For diamond orders, the entered password is verified against this emission's
                    // order_sn. Closing the dialog asks whether to give up instead of dismissing
                    // it outright.
                    payInputPwdDialog = PayInputPwdDialog(
                            requireActivity(),
                            it.order_name,
                            it.total_price
                    ).also { dialog ->
                        dialog.setOnInputListener { pwd ->
                            mPayModel.verifyPayPassword(it.order_sn, pwd)
                        }
                        dialog.onClose = {
                            showPayGiveUpDialog()
                        }
                    }
                            ?.apply {
                                show()
                            }
                }
                // Coupon and gold orders are verified with an empty password, so no dialog
                // appears.
                CurrencyEnum.COUPON.type,
                CurrencyEnum.GOLD.type -> {
                    mPayModel.verifyPayPassword(orderSn, "")
                }
                else -> {
                    // Any other currency opens the pay-type chooser. It offers only Google Pay
                    // when Platform.isGoogleLoginAvailable() is true, and otherwise WeChat and
                    // Alipay.
                    payTypeDialog = PayTypeDialog(
                            requireActivity(),
                            getString(R.string.base_pay_select_type),
                            if (Platform.isGoogleLoginAvailable()) listOf(PayTypeEnum.GOOGLE_PAY) else listOf(PayTypeEnum.WECHAT, PayTypeEnum.ALIPAY)
                    )
                            .apply {
                                adapter.setOnItemClickListener(PayTypeDialogItemClickListener({
                                    when (it) {
                                        PayTypeEnum.WECHAT -> {
                                            if (wechatPay == null) {
                                                showToast("未发现微信支付模块")
                                            } else {
                                                mPayModel.payByWechat(orderSn, PayTypeEnum.WECHAT)
                                            }
                                        }
                                        PayTypeEnum.ALIPAY -> {
                                            if (alipay == null) {
                                                showToast("未发现支付宝支付模块")
                                            } else {
                                                mPayModel.payByAlipay(orderSn, PayTypeEnum.ALIPAY)
                                            }
                                        }
                                        PayTypeEnum.WALLET -> {
                                            showToast("钱包功能暂未开通")
                                        }
                                        PayTypeEnum.GOOGLE_PAY -> {
                                            if (googlePay == null) {
                                                showToast("未发现谷歌支付模块")
                                            } else {
                                                // Google Pay runs the SDK first and calls
                                                // payByGoogle with the returned token only on
                                                // success. WeChat and Alipay work the other way:
                                                // they ask the pay model first and then wait for its
                                                // LiveData.
                                                googlePay?.pay(
                                                        productId = productId,
                                                        onSuccess = { purchaseToken ->
                                                            mPayModel.payByGoogle(orderSn, purchaseToken, productId, PayTypeEnum.GOOGLE_PAY)
                                                        },
                                                        onCancel = {
                                                            showToast(R.string.base_pay_cancel)
                                                        },
                                                        onError = {
                                                            showToast(it)
                                                        }
                                                )
                                            }
                                        }
                                    }
                                }, this))
                            }
                            .apply {
                                show()
                            }
                }
            }
            return@observe
        }
    }

    override fun onUserLoaded(userBean: UserBean) {
    }

    /**
     * Called with true after password verification succeeds. Called with false after a recharge
     * result or an SDK success callback. The default implementation does nothing.
     */
    open fun onPayStatusChanged(isSuccess: Boolean) {

    }

    /** A payment screen came back cancelled: the order stays unpaid. */
    open fun onPayCanceled() {
        showToast(R.string.base_pay_cancel)
    }

    /**
     * Cancelling dismisses only this prompt and shows the password dialog again. Confirming
     * dismisses both the prompt and the password dialog, which leaves the order unpaid.
     */
    private fun showPayGiveUpDialog() {
        gm.a(
                this,
                message = gm.i(R.string.base_pay_give_up),
                cancelTxt = R.string.base_pay_give_up_cancel,
                confirmTxt = R.string.base_pay_give_up_confirm,
                cancelListener = {
                    it.dismiss()
                    payInputPwdDialog?.show()
                },
                confirmListener = {
                    it.dismiss()
                    payInputPwdDialog?.dismiss()
                }
        )
    }

    fun createOrder(
            itemId: Long,
            quantity: Int = 1,
            amount: Long = 0,
            type: Int,
            gift_user_id: String = "",
            currency: Int? = null
    ) {
        // Only diamond currency goes through the security check first. With a null currency or any
        // other type, the gift is sent at once. For example, DIAMOND stores the five values and
        // returns, and the send happens later in the security observer if attempts remain.
        if (CurrencyEnum.fromType(currency) == CurrencyEnum.DIAMOND) {//如果是钻石，优先检测钱包
            walletPayBean = WalletPayBean(
                    goodId = itemId,
                    type = type,
                    num = quantity,
                    storeId = amount,
                    gift_user_id = gift_user_id,
            )
            securityModel.loadSecurity()
            return
        }
        // Non-diamond requests skip walletPayBean entirely, so a queued diamond gift is left in
        // place.
        mPayModel.sendGift(itemId, type, quantity, amount, to = gift_user_id)
    }
}
