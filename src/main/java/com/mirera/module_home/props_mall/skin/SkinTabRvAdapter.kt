/*
 * Shows tab names as centred, checkable text and checks the row whose position equals
 * selectedPosition.
 */
package com.mirera.module_home.props_mall.skin

import android.view.Gravity
import android.widget.CheckedTextView
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_home.R

class SkinTabRvAdapter : PagedListAdapterKtx<SkinTabListBean>() {


    override fun getLayoutId(position: Int) = R.layout.home_item_skin_tab

    override fun bindData(helper: ItemHelper, any: SkinTabListBean?, payloads: List<Any>?) {
        (any as SkinTabListBean?)?.let {
            helper.setText(R.id.tv_name,it.name)
            helper.withView(R.id.tv_name) { tv: CheckedTextView ->
                tv.isChecked=helper.itemPosition() == selectedPosition
                tv.gravity= Gravity.CENTER
            }
        }
    }

    /**
     * Starts at the first tab. Setting it does not notify the adapter, so callers must rebind rows
     * to move the check.
     */
    var selectedPosition = 0

}
