/*
 * Request body for a purchase; the tenders list, null unless set, chooses how payment is made.
 */
package com.mirera.module_base.pay.shouqianba

import androidx.annotation.Keep

@Keep
data class ShouQianBaRequestBean(
    var buy_id: String,
    var store_id: String = "",
    var coupon_id: String = "",
    var buy_num: Int? = 1,
    var buy_type: Int? = 1,
    var scene: Int? = 10,
    var tenders: List<Tender>? = null
) {

    @Keep
    data class Tender(
        val tender_type: Int = 3,
        val sub_tender_type: Int = 301
    )

    companion object {
        /**
         * Uses Tender's defaults, so it equals Tender(3, 301) and differs from alipayTender only
         * in sub_tender_type.
         */
        val wechatTender = Tender()
        val alipayTender = Tender(tender_type = 3, sub_tender_type = 302)
    }
}
