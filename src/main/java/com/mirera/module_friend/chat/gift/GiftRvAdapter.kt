/*
 * Binds each gift of the paged list into a row with its name, its icon, and either the owned count
 * or the price with a currency icon. Rows equal to the shared GiftViewModel.selectedGoods get the
 * selected background.
 */
package com.mirera.module_friend.chat.gift

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.enumerate.CurrencyEnum
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_friend.R

class GiftRvAdapter : PagedListAdapterKtx<GiftBean.Goods>() {

    override fun bindData(helper: ItemHelper, data: GiftBean.Goods?, payloads: List<Any>?) {
        val element = data as GiftBean.Goods?
        element?.let { goods ->
            helper.setText(R.id.tv_name, goods.goods_name)
            helper.withView<ImageView>(R.id.iv_gift) { gm.a(it, goods.icon) }
            goods.bag_num.let { bagNum ->
                if (bagNum != null && bagNum > 0) {
                    helper.withView<TextView>(R.id.tv_price) {
                        it.text = "x${goods.bag_num}"
                        gm.a(it, 0, 0, 0, 0, 0, 31)
                    }
                }else {
                    helper.withView<TextView>(R.id.tv_price) {
                        it.text = gm.b(goods.price)
                        // A null currency_id falls back to type 1, and an unmatched type gives
                        // resource 0.
                        gm.a(it, CurrencyEnum.fromType(goods.currency_id ?: 1)?.iconDrawableRes ?: 0)
                    }
                }
            }
            helper.withView<View>(R.id.ll_container) {
                // The else branch clears the background because recycled rows would otherwise keep
                // an earlier highlight.
                if (GiftViewModel.selectedGoods.value == goods) it.setBackgroundResource(R.drawable.friend_bg_gift_selected)
                else it.setBackgroundResource(0)
            }
        }
    }

    override fun getLayoutRes(position: Int): Int {
        return R.layout.friend_item_send_gift
    }
}
