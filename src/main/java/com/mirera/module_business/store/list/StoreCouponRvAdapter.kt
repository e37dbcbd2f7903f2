/*
 * Binds each activity-goods entry of a paged store list into one TextView row, with an icon chosen
 * by the entry's type and the goods name followed by its price.
 */
package com.mirera.module_business.store.list

import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.mirera.module_business.R
import com.mirera.module_frame.paging.PagedListAdapterKtx

class StoreCouponRvAdapter : PagedListAdapterKtx<StoreListBean.Store.ActivityGoods>() {

    /**
     * A null item skips binding, so the row's TextView keeps whatever it showed before.
     */
    override fun bindData(helper: ItemHelper, item: StoreListBean.Store.ActivityGoods?, payloads: List<Any>?) {
        (item as StoreListBean.Store.ActivityGoods?)?.let { data ->
            helper.withView<TextView>(R.id.tv_coupon) { tv ->
                when (data.type) {
                    // Only type 100 takes the promotion icon; any other type, null included, takes
                    // the coupon icon.
                    100 -> gm.a(tv, R.drawable.business_ic_promotion, 0, 0, 0, 0, 30)
                    else -> gm.a(tv, R.drawable.business_ic_coupon, 0, 0, 0, 0, 30)
                }
                // Long names are cut to their first 9 characters
                val goodsName = if ((data.goods_name?.length ?: 0) > 10)
                    data.goods_name?.substring(0, 9) + "…"
                else
                    data.goods_name
                val goodsPrice = gm.a(data.goods_price.toString(), null as String?, 1)
                // A null name appears as the text null in the row.
                tv.text = "$goodsName $goodsPrice"
            }
        }
    }

    /**
     * Every view type uses this one layout.
     */
    override fun getLayoutRes(viewType: Int): Int {
        return R.layout.business_item_store_coupon
    }
}
