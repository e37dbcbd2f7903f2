/*
 * Binds each coupon row with its name, expiry text, stock count and a check icon for the row
 * matching selectedCoupon. The fragment writes selectedCoupon on a row click and then rebinds
 * every row.
 */
package com.mirera.module_home.qrcode.coupon

import com.amap.api.mapcore.util.gm
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_home.R

/**
 * Rows match by id. Content includes count, so a change in count alone rebinds the row.
 */
class UserCouponRvAdapter :
    PagedListAdapterKtx<UserCouponBean>(PagedListAdapterKtx.createDiffConfig({ old, new -> old.id == new.id }, { old, new ->
        old.goods_id == new.goods_id &&
                old.goods_name == new.goods_name &&
                old.expired_at == new.expired_at &&
                old.item_sub_type == new.item_sub_type &&
                old.count == new.count
    })) {

    // Compared with data-class equality, so a row counts as selected only when all its fields
    // match, not just the id.
    var selectedCoupon: UserCouponBean? = null

    override fun getItemLayout(viewType: Int) = R.layout.home_item_user_scan_coupon

    override fun bindData(
        helper: ItemHelper,
        data: UserCouponBean?,
        payloads: List<Any>?
    ) {
        data ?: return
        // Only sub-type 2 shows its real count, with null becoming 1, and every other sub-type
        // shows 1. For example, sub-type 2 with count 5 shows 5, while sub-type 1 with count 5
        // shows 1.
        val count = if (data.item_sub_type == 2) data.count ?: 1 else 1
        // 到期时间为 0 表示永久有效
        val expireDate = data.expired_at ?: 0L
        val dateStr =
            if (expireDate == 0L) gm.i(R.string.home_user_scan_coupon_expire_date_forever) else gm.n(
                expireDate
            )
        helper.setText(R.id.tv_coupon_name, data.goods_name)
        helper.setText(
            R.id.tv_expire_date, gm.a(R.string.home_user_scan_coupon_expire_date, arrayOf(
                dateStr
            )
            )
        )
        helper.setText(
            R.id.tv_stock, gm.a(R.string.home_user_scan_coupon_stock, arrayOf(count))
        )
        helper.updateImage(R.id.iv_check) {
            gm.a(
                it,
                null,
                null,
                if (data == selectedCoupon) R.drawable.base_ic_circle_checked else R.drawable.base_ic_circle_uncheck
            )
        }
    }

}
