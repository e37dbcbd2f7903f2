/*
 * Shows renewal options in a bottom list dialog, one row per GoodsInfo with its term text and a
 * price with a currency icon. Tapping a row passes that option to onSelectListener and then closes
 * the dialog.
 */
package com.mirera.module_home.user.game_bag.skin

import android.content.Context
import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.dialog.BaseListBottomDialog
import com.mirera.module_base.enumerate.CurrencyEnum
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_home.R
import com.mirera.module_home.props_mall.skin.SkinListBean

class BagSkinRenewDialog(context: Context, title: String?, data: List<SkinListBean.GoodsInfo>) :
    BaseListBottomDialog<SkinListBean.GoodsInfo>(
        context,
        title,
        data
    ) {

    /**
     * This defaults to a no-op, so a caller has to assign it before a tap for the selection to
     * reach anything.
     */
    var onSelectListener: (SkinListBean.GoodsInfo) -> Unit = {};

    override fun getItemLayout(position: Int): Int = R.layout.home_item_user_bag_renew_dialog

    override fun onBindData(
        helper: PagedListAdapterKtx.ItemHelper,
        data: SkinListBean.GoodsInfo?,
        payloads: MutableList<Any>?
    ) {
        data?.let { info ->
            helper.setText(R.id.tv_text, info.term_text)
            // The price view is filled only when currency_id maps to a CurrencyEnum. Otherwise
            // tv_price is left untouched and may keep a recycled row's content.
            CurrencyEnum.fromType(info.currency_id)?.let { ce ->
                helper.withView<TextView>(R.id.tv_price) {
                    gm.a(it, ce.iconDrawableRes)
                    it.text = gm.b(info.price)
                }
            }
        }
    }

    override fun onInitialize() {
        super.onInitialize()
        adapter.setOnItemClickListener { _, _, position ->
            onSelectListener(this.data[position])
            dismiss()
        }
    }
}
