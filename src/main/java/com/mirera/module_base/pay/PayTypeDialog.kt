/*
 * Bottom sheet that lists payment types in rows of base_item_pay_type. Each row shows the type's
 * icon and text, and the wallet row also shows the user's diamond balance.
 */
package com.mirera.module_base.pay

import android.content.Context
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.R
import com.mirera.module_base.dialog.BaseListBottomDialog
import com.mirera.module_base.enumerate.PayTypeEnum
import com.mirera.module_base.user.LoginManager
import com.mirera.module_frame.paging.PagedListAdapterKtx
import android.widget.ImageView

class PayTypeDialog(context: Context, title: String, data: List<PayTypeEnum>) :
    BaseListBottomDialog<PayTypeEnum>(context, title, data) {

    override fun onBindData(
        helper: PagedListAdapterKtx.ItemHelper,
        item: PayTypeEnum?,
        payloads: MutableList<Any>?
    ) {
        // Items can be null, and such rows are left unbound.
        if (item == null) return
        helper
            .withView(R.id.iv_icon) {
                gm.a(it as ImageView, resId = item.icon)
            }
            .setText(R.id.tv_name, context.getString(item.textRes))
            .setVisible(R.id.tv_balance) {
                // The balance label and the diamond amount are visible only on the WALLET row.
                item == PayTypeEnum.WALLET
            }
            .setVisible(R.id.tv_diamond) {
                item == PayTypeEnum.WALLET
            }
        if (item == PayTypeEnum.WALLET) {
            // With no logged-in user, the balance shown is built from 0.0.
            val wallet = LoginManager.currentUser?.diamond ?: 0.0
            helper.setText(R.id.tv_diamond, gm.b(wallet))
        }
    }

    override fun getItemLayout(viewType: Int) = R.layout.base_item_pay_type
}
