/*
 * Shows paged time ranges, each with its label, a full tag and a check icon; the icon comes from
 * the shared selectedPositions set, which callers edit and then rebind.
 */
package com.mirera.module_home.team.create.choose_time

import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_home.R

class ChooseTimeRangeRvAdapter : PagedListAdapterKtx<ChooseTimeRangeBean>() {

    override fun getLayoutId(viewType: Int) = R.layout.home_item_dialog_choose_time_range

    override fun bindData(helper: ItemHelper, item: ChooseTimeRangeBean?, payloads: List<Any>?) {
        item?.run {
            helper.setText(R.id.tv_range, time)
            helper.setVisible(R.id.tv_full) {
                isFull()
            }
            helper.applyView<TextView>(R.id.tv_range) {
                // The icon is chosen by adapter position at bind time, so it changes only when the
                // item is rebound.
                gm.a(it, if (selectedPositions.contains(helper.itemPosition())) R.drawable.base_ic_circle_checked else R.drawable.base_ic_circle_uncheck, 0, 0, 0, 0, 30)
            }
        }
    }

    // Positions of the checked time ranges
    var selectedPositions: MutableSet<Int> = mutableSetOf()
}
