/*
 * Binds string labels into a paged list of filter rows, styling the row whose position equals
 * selectedIndex as selected and every other bound row as unselected.
 */
package com.mirera.module_home.team.filter

import com.amap.api.mapcore.util.gm
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_home.R

class TeamFilterRvAdapter : PagedListAdapterKtx<String>() {

    /**
     * Compared against each row's position at bind time, so a new value restyles only rows that
     * get bound again afterwards.
     */
    var selectedIndex: Int = 0

    override fun bindItem(helper: ItemHelper, item: String?, payloads: MutableList<Any>?) {
        // A null item leaves the row's previous text and styling untouched.
        if (item == null) return

        helper.setText(R.id.tv_item, item)

        if (selectedIndex == helper.getPosition()) {
            helper.setBackgroundResource(
                R.id.tv_item,
                R.drawable.home_shape_bg_team_filter_selected
            )
            helper.setTextColor(R.id.tv_item, gm.c(R.color.base_white))
        } else {
            helper.setBackgroundResource(
                R.id.tv_item,
                R.drawable.home_shape_bg_team_filter_unselected
            )
            helper.setTextColor(R.id.tv_item, gm.c(R.color.base_gray_BC))
        }

    }

    override fun getItemLayout(viewType: Int): Int {
        return R.layout.home_item_dialog_team_filter
    }
}
