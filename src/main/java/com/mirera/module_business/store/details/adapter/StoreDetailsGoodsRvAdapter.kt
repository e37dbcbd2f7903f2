/*
 * Renders a store-details list that mixes group titles, goods, promotions and coupons.
 * getLayoutRes picks one of two layouts from the item's subtype, and convert fills that layout by
 * the same subtype. Goods and promotions fill identical fields, while coupons reuse the goods
 * layout but hide the description and show a claim state and a rule text. Clicks on the more and
 * buy views are only registered here and are handled by the adapter's listener.
 */
package com.mirera.module_business.store.details.adapter

import android.view.View
import android.widget.ImageView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.sdk.Platform
import com.mirera.module_business.R
import com.mirera.module_business.store.details.StoreDetailsBean
import com.mirera.module_frame.paging.PagedListAdapterKtx

class StoreDetailsGoodsRvAdapter: PagedListAdapterKtx<StoreDetailsBean.Group>() {

    override fun getLayoutRes(position: Int): Int {
        // The argument is used as an item index: Title gets the title layout, and every other
        // Group subtype shares the goods layout.
        val item = getItem(position)
        return when(item){
            is StoreDetailsBean.Group.Title -> {
                R.layout.business_item_store_details_goods_group_title
            }
            else -> {
                R.layout.business_item_store_details_goods
            }
        }
    }

    override fun convert(helper: PagedListAdapterKtx.ItemHelper, item: StoreDetailsBean.Group?, payloads: List<*>) {
        // A null item returns early, so the row keeps whatever a previous bind left in it.
        item?: return
        when(item){
            is StoreDetailsBean.Group.Title -> {
                helper.setText(R.id.tv_group, item.title)
                helper.addOnClickListener(R.id.tv_more)
            }
            is StoreDetailsBean.Group.Goods -> {
                helper.withView<ImageView>(R.id.iv_cover){
                    gm.a(it, item.image, placeholder = R.drawable.base_ic_image_place_holder)
                }
                helper.setText(R.id.tv_goods_name, item.goods_name)
                helper.setText(R.id.tv_desc, item.info)
                // Set visible explicitly because a recycled coupon row leaves tv_desc gone.
                helper.setVisible(R.id.tv_desc)
                helper.setText(R.id.tv_cost, gm.a(item.goods_price.toString(), null as String?, 1))
                helper.setText(R.id.btn_buy, gm.i(R.string.business_details_buy))
                helper.withView<View>(R.id.btn_buy){
                    // Re-enabled on every bind because a recycled coupon row that was already
                    // claimed leaves the button disabled.
                    it.isEnabled = true
                }
                // Visibility follows the negated result of isGoogleLoginAvailable.
                helper.setVisibleIf(R.id.btn_buy)
                {
                    !Platform.instance.isGoogleLoginAvailable()
                }

                helper.addOnClickListener(R.id.btn_buy)
            }
            is StoreDetailsBean.Group.Promotion -> {
                helper.withView<ImageView>(R.id.iv_cover){
                    gm.a(it, item.image, placeholder = R.drawable.base_ic_image_place_holder)
                }
                helper.setText(R.id.tv_goods_name, item.goods_name)
                helper.setText(R.id.tv_desc, item.info)
                helper.setVisible(R.id.tv_desc)
                helper.setText(R.id.tv_cost, gm.a(item.goods_price.toString(), null as String?, 1))
                helper.setText(R.id.btn_buy, gm.i(R.string.business_details_buy))

                helper.withView<View>(R.id.btn_buy){
                    it.isEnabled = true
                }

                helper.setVisibleIf(R.id.btn_buy)
                {
                    !Platform.instance.isGoogleLoginAvailable()
                }

                helper.addOnClickListener(R.id.btn_buy)

            }
            is StoreDetailsBean.Group.Coupon -> {
                helper.withView<ImageView>(R.id.iv_cover){
                    gm.a(it, item.image, placeholder = R.drawable.base_ic_image_place_holder)
                }
                helper.setText(R.id.tv_goods_name, item.name)
                helper.setGone(R.id.tv_desc)
                // A receive value of 1 marks the coupon as claimed; any other value, including 0,
                // shows the get text.
                helper.setText(
                    R.id.btn_buy,
                    if (item.receive != 1) gm.i(R.string.business_details_get)
                    else gm.i(R.string.business_details_geted)
                )
                helper.setVisibleIf(R.id.btn_buy)
                {
                    !Platform.instance.isGoogleLoginAvailable()
                }
                helper.addOnClickListener(R.id.btn_buy)
                helper.withView<View>(R.id.btn_buy)
                {
                    // A disabled view delivers no clicks, so a claimed coupon's button does not
                    // respond.
                    it.isEnabled = !(item.receive == 1)

                }
                // rule selects the condition text: 1 is share, 2 is follow and 3 is follow and
                // share. For example, rule 2 shows the follow string, and any other value leaves
                // tv_cost empty.
                val text = when (item.rule) {
                    1-> {
                        gm.i(R.string.business_coupon_share)
                    }
                    2-> {
                        gm.i(R.string.business_coupon_follow)
                    }
                    3-> {
                        gm.i(R.string.business_coupon_follow_share)
                    }
                    else -> {
                        ""
                    }
                }
                helper.setText(R.id.tv_cost, text)
            }
        }
    }
}
