/*
 * Binds UserBean rows to the home_item_user_wallet card. A row keeps its identity by token and is
 * rebound when remaining, diamond, coupon or gold changes. Only coupon and gold are written to
 * views, so a change in remaining or diamond rebinds the card without changing its text. The
 * recharge and mall buttons are registered for clicks.
 */
package com.mirera.module_home.user.my_assets

import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.db.bean.UserBean
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_home.R

class UserWalletRvAdapter : PagedListAdapterKtx<UserBean>(diffCallback(
        areItemsTheSame = { old, new ->
            old.token == new.token
        },
        areContentsTheSame = { old, new ->
            old.remaining == new.remaining &&
                old.diamond == new.diamond &&
                old.coupon == new.coupon &&
                old.gold == new.gold
        })
    ) {

    override fun bindData(helper: PagedListAdapterKtx.ItemHelper, itemData: UserBean?, payloads: List<Any>?) {
        // A null item returns here, which leaves the views and button clicks unset.
        itemData ?: return

        helper.setText(R.id.tv_point_coupon_num, gm.b(itemData.coupon))
        helper.setText(R.id.tv_gold_num, gm.b(itemData.gold))
        // These run after setText, so the views passed to gm.a already hold the new values.
        gm.a(helper.getView<TextView>(R.id.tv_point_coupon_num))
        gm.a(helper.getView<TextView>(R.id.tv_gold_num))

        helper.addOnClickListener(R.id.btn_recharge)
        helper.addOnClickListener(R.id.btn_mall)
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.home_item_user_wallet
    }

}
