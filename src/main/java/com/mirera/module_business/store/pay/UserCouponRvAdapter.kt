/*
 * Paged list adapter that puts each coupon's name into one row layout and marks a row selected
 * when its item equals selectedCoupon.
 */
package com.mirera.module_business.store.pay

import android.widget.TextView

import com.mirera.module_business.R
import com.mirera.module_frame.paging.PagedListAdapterKtx

class UserCouponRvAdapter : PagedListAdapterKtx<UserCouponBean>() {

    override fun getItemLayoutId(position: Int): Int = R.layout.business_item_pay_coupon

    override fun bindData(itemHelper: ItemHelper, item: UserCouponBean?, payload: List<Any>?) {
        (item as UserCouponBean?)?.let { data ->
            itemHelper.setText(R.id.cb_coupon, data.name)
            // Data class equality compares all fields, so an equal copy also counts as selected.
            // Assigning selectedCoupon does not rebind rows by itself.
            itemHelper.applyView(R.id.cb_coupon) { textView: TextView -> textView.isSelected = data == selectedCoupon }
        }
    }

    var selectedCoupon: UserCouponBean? = null
}
