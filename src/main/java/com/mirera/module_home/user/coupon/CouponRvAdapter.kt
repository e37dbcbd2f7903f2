/*
 * Binds CouponListBean rows to a single item layout for a paged list. The diff callback treats two
 * rows as the same item when their id matches. It treats their content as unchanged when the
 * compared fields match, so a change only in company, stores or code does not rebind the row.
 * convert fills the texts and registers btn_buy as a child click, which the list fragment handles.
 */
package com.mirera.module_home.user.coupon

import android.widget.ImageView
import android.view.View
import com.amap.api.mapcore.util.gm
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_home.R

/**
 * 折扣券列表项
 */

class CouponRvAdapter :
    PagedListAdapterKtx<CouponListBean>(PagedListAdapterKtx.diffCallback({ old: CouponListBean, bean: CouponListBean ->
        old.id == bean.id
    }, { old: CouponListBean, bean: CouponListBean ->
        old.item_id == bean.item_id && old.item_img == bean.item_img
                && old.item_type == bean.item_type
                && old.item_sub_type == bean.item_sub_type
                && old.status == bean.status
                && old.status_des == bean.status_des
                && old.can_use == bean.can_use
                && old.tip?.title == bean.tip?.title
                && old.tip?.value == bean.tip?.value
                && old.item_name == bean.item_name
    })) {

    // Every view type uses the same layout.
    override fun getLayoutRes(viewType: Int): Int {
        return R.layout.home_item_coupon
    }

    override fun convert(helper: PagedListAdapterKtx.ItemHelper, t: CouponListBean?, payloads: List<*>) {
        // A null row returns at once, leaving the recycled view's earlier contents in place.
        if (t == null) return
        helper.withView(R.id.iv_cover) { imageView: ImageView ->
            gm.a(
                imageView,
                url = t.item_img,
                placeholder = R.drawable.base_ic_image_place_holder,
            )
        }
        helper.setText(R.id.tv_goods_name, t.item_name)
        // A tip with title "Limit" and value "2" gives "Limit:2". A null title gives ":2", and no
        // tip gives an empty string.
        helper.setText(R.id.tv_desc, t.tip?.let { "${it.title ?: ""}:${it.value ?: ""}" } ?: "")
        helper.setText(R.id.tv_state, t.status_des)
        helper.setText(
            R.id.tv_use_business,
            gm.a(R.string.home_coupon_use_company, t.company?.company_name ?: "-")
        )
        // Store names are joined with "、", so stores A and B give "A、B". A null stores list gives
        // "-".
        helper.setText(
            R.id.tv_use_store,
            gm.a(
                R.string.home_coupon_use_stores,
                t.stores?.map { store -> store.store_name }?.joinToString("、") ?: "-"
            )
        )
        //核销
        helper.addOnClickListener(R.id.btn_buy)
        // The button is enabled only when can_use is exactly 1. Any other value, including null,
        // disables it.
        helper.withView(R.id.btn_buy) { view: View ->
            view.isEnabled = t.can_use == 1
        }

        helper.setVisible(R.id.btn_buy) {
            val type = t.item_type
            type == 1 ||
                    type == 2
        }
    }
}
