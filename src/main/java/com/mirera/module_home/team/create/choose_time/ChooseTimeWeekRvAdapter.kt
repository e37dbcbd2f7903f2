/*
 * Binds paged day cells with weekday, day of month and a status tag, and highlights the one cell
 * whose position equals selectedPosition.
 */
package com.mirera.module_home.team.create.choose_time

import com.amap.api.mapcore.util.gm
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_home.R

class ChooseTimeWeekRvAdapter : PagedListAdapterKtx<ChooseTimeWeekBean>(
    PagedListAdapterKtx.createDiffCallback({ oldItem: ChooseTimeWeekBean, newItem: ChooseTimeWeekBean ->
        oldItem.dayOfMonth == newItem.dayOfMonth
    }, { oldItem: ChooseTimeWeekBean, newItem: ChooseTimeWeekBean ->
        oldItem.week == newItem.week && oldItem.status == newItem.status
    })
) {

    override fun getLayoutId(viewType: Int) = R.layout.home_item_dialog_choose_time_week

    override fun bindData(helper: ItemHelper, item: ChooseTimeWeekBean?, payloads: List<Any>?) {
        item?.run {
            helper.setText(R.id.tv_week, week)
            helper.setText(R.id.tv_day, dayOfMonth)
            // A normal day hides the tag; full and none days show it with their own background and
            // text.
            helper.setVisible(R.id.tv_tag) {
                !isNormal()
            }
            helper.setBackgroundRes(R.id.tv_tag, if (isFull()) R.drawable.home_shape_bg_choose_time_week_full else R.drawable.home_shape_bg_choose_time_week_none)
            helper.setTextRes(R.id.tv_tag, if (isFull()) R.string.home_team_create_activity_full else if (isNone()) R.string.home_team_create_activity_none else 0)
            // Selection is matched by adapter position and is outside the diff, so changing
            // selectedPosition needs the old and new cells rebound by hand.
            helper.setBackgroundRes(R.id.cl_item, if (helper.itemPosition() == selectedPosition) R.drawable.home_shape_bg_choose_time_week_selected else R.drawable.home_shape_bg_choose_time_week_unselected)
            helper.setTextColor(R.id.tv_week, if (helper.itemPosition() == selectedPosition) gm.c(R.color.base_red) else gm.c(R.color.base_dark_22))
            helper.setTextColor(R.id.tv_day, if (helper.itemPosition() == selectedPosition) gm.c(R.color.base_red) else gm.c(R.color.base_dark_22))
        }
    }

    // Position of the currently selected day
    var selectedPosition = 0
}
