/*
 * Binds RechargeBean.Pays into home_item_recharge_diamond rows for a paged list: the trimmed name,
 * a price string and a gift tag that shows only when tag_gift has text.
 */
package com.mirera.module_home.recharge

import com.amap.api.mapcore.util.gm
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_home.R

/**
 * The diff rules match the coupon adapter: identity by goods_id, and contents by num, price,
 * tag_gift and goods_name, so a change only to currency is not seen.
 */
class RechargeDiamondAdapter : PagedListAdapterKtx<RechargeBean.Pays>(
    PagedListAdapterKtx.createDiffCallback(
        { old, new -> old.goods_id == new.goods_id },
        { old, new ->
            old.num == new.num && old.price == new.price && old.tag_gift == new.tag_gift && old.goods_name == new.goods_name
        })
) {
   override fun getItemLayout(pos: Int): Int = R.layout.home_item_recharge_diamond

   override fun bindData(itemHelper: ItemHelper, item: RechargeBean.Pays?, payload: List<Any>?) {
       // A null item binds nothing.
       item?.run {
           itemHelper.setText(R.id.tv_diamond_num, goods_name.trim())
           itemHelper.setText(R.id.tv_money, gm.a(gm.b(price).toString(), null as String?, 1))
           itemHelper.setText(R.id.tv_tag, tag_gift)
           // the tag is only shown when there is gift text
           itemHelper.setVisible(R.id.tv_tag) { !tag_gift.isNullOrEmpty() }
       }
   }

}
