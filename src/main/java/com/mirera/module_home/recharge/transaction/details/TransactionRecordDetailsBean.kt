/*
 * Holds the detail of one transaction record: order information and an optional after-sale state,
 * with every field nullable. Only User is Parcelable, and OrderInfo turns its numeric order type
 * into a display label.
 */
package com.mirera.module_home.recharge.transaction.details

import android.os.Parcelable
import androidx.annotation.Keep
import com.amap.api.mapcore.util.gm
import com.mirera.module_home.R
import kotlinx.android.parcel.Parcelize

@Keep
data class TransactionRecordDetailsBean(
    val after_sale: AfterSale?,
    val order_info: OrderInfo?
) {

    @Keep
    data class AfterSale(
        val bus: State?,
        val is_close: Int?,
        val platform: State?,
        val status: Int?,
        val user: User?
    ) {

        @Keep
        data class State(
            val status: Int?,
            val tip: String?
        )

        @Keep
        @Parcelize
        data class User(
            val created_at: Long?,
            val imgs: List<String>?,
            val message: String?,
            val refund_price: String?,
            var isPlatformIn:Boolean? = false
        ) : Parcelable
    }

    @Keep
    data class OrderInfo(
        val buy_num: Int?,
        val check_sn: String?,
        val order_id: Int?,
        val order_name: String?,
        val order_time: Long?,
        val order_type: Int?,
        val pay: Double?,
        val pay_type: String?
    ) {

        /**
         * Type 1 passes the goods string resource id to gm.i and type 2 the coupon one. Null or
         * any other value gives an empty string.
         */
        fun orderTypeText(): String = if (order_type == 1) gm.i(R.string.home_transaction_record_type_goods) else if (order_type == 2) gm.i(R.string.home_transaction_record_type_coupon) else ""

    }
}
