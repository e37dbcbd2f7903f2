/*
 * Binds each quantity tier of a purchase confirmation into a list row showing the count and total
 * price, with the price view styled using the current currency's icon; rows are matched by count
 * and redrawn when total price differs.
 */
package com.mirera.module_home.props_mall.props

import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.enumerate.CurrencyEnum
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_home.R

class PropsBuyConfirmAdapter : PagedListAdapterKtx<PropsBuyConfirmBean.BuyStair>(
    createDiffCallback(areItemsSame = { old, new -> old.num == new.num },
        areContentsSame = { old, new -> old.total_price == new.total_price })) {

    // Read only during binding, so changing it alters rows bound afterwards, not rows already on
    // screen.
    var currencyType = CurrencyEnum.DIAMOND

    override fun bindData(helper: ItemHelper, item: PropsBuyConfirmBean.BuyStair?, payloads: List<Any>?) {
        // A null item leaves the row as it was last bound.
        item?.apply {
            helper.setText(R.id.tv_num, num.toString())
            helper.setText(R.id.tv_price, gm.b(total_price))
            helper.withView<TextView>(R.id.tv_price) {
                gm.a(it, currencyType.iconDrawableRes, 0, 0, 0, 0, 30)
            }
            helper.addOnClickListener(R.id.tv_tag)
        }
    }

    override fun getItemLayout(viewType: Int): Int {

        return R.layout.home_item_props_buy_confirm
    }

}
