// Stand-in for Google Play Billing: no billing service is reachable, so every purchase answers unpaid
// (BILLING_UNAVAILABLE) and no purchase token is ever produced.
package com.mirera.module_sdk.google.pay

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.mirera.module_base.sdk.pay.GooglePayInterface

@Route(path = "/sdk/pay/google")
class GooglePay : GooglePayInterface {
    override fun init(context: Context) {
    }

    override fun pay(
        productId: String,
        onSuccess: (subscriptionJson: String) -> Unit,
        onCancel: () -> Unit,
        onError: (String) -> Unit
    ) {
        onError("Google Play billing unavailable: $productId not paid")
    }
}
