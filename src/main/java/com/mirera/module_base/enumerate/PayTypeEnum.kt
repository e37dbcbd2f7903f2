/*
 * Lists payment methods with a label, an icon and a numeric type code. The codes are 5, 6, 8 and
 * 2, which are neither consecutive nor in declaration order.
 */
package com.mirera.module_base.enumerate

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.mirera.module_base.R

enum class PayTypeEnum(@StringRes val textRes: Int,@DrawableRes val icon:Int, val type:Int) {
    WALLET(R.string.base_pay_type_wallet, R.drawable.base_ic_pay_type_wallet, 5),
    WECHAT(R.string.base_pay_type_wechat,R.drawable.base_ic_pay_type_wechat, 6),
    GOOGLE_PAY(R.string.base_pay_type_google, R.drawable.base_ic_google, 8),
    ALIPAY(R.string.base_pay_type_alipay,R.drawable.base_ic_pay_type_alipay, 2);

    /**
     * The companion object has no members; it is a receiver for companion extensions.
     */
    companion object
}
