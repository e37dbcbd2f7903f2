/*
 * Binds each paged fight record to one home_item_record_fight_record row, showing the role image,
 * an MVP or SVP badge, a result label, the dup name, the date and the score.
 */
package com.mirera.module_home.user.record.record

import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.enumerate.GameResultEnum
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_home.R

// Same item when the room game id matches; same content when seat, date and dup match
class FightRecordRvAdapter : PagedListAdapterKtx<FightRecordBean>(
    PagedListAdapterKtx.createItemCallback(
        { old: FightRecordBean, bean: FightRecordBean -> old.room_game_id == bean.room_game_id },
        { old: FightRecordBean, bean: FightRecordBean -> old.seat == bean.seat && old.date == bean.date && old.dup_id == bean.dup_id })
) {
    // A null record sets nothing, so the row keeps whatever a previous bind left in its views.
    override fun bindData(helper: ItemHelper, data: FightRecordBean?, payloadList: List<Any>?) {
        (data as FightRecordBean?)?.let { bean->
            helper.loadImage(R.id.iv_role) {
                gm.a(it,bean.icon)
            }
            // The badge shows if either count is positive: mvp=0 and svp=2 gives 2, so it is
            // visible.
            helper.setVisibleIf(R.id.iv_flag) { bean.svp + bean.mvp > 0}
            helper.setImageResource(R.id.iv_flag, R.drawable.base_ic_game_mvp.takeIf { bean.mvp > 0 } ?: R.drawable.base_ic_game_svp.takeIf { bean.svp > 0 } ?: 0)
            // An unmatched res code skips this block, leaving the status view's old background and
            // text in place.
            GameResultEnum.fromCode(bean.res)?.run {
                helper.setBackgroundRes(R.id.tv_game_status,backgroundRes)
                helper.setText(R.id.tv_game_status, gm.i(textRes))
            }
            helper.setText(R.id.tv_game_type,bean.dup_name)
            helper.setText(R.id.tv_date,bean.date)

            gm.a(helper.getView(R.id.tv_score) as TextView)
            // The score is a Double, so 85 shows as "85.0".
            helper.setText(R.id.tv_score,"${bean.score}")
        }
    }

    // Every view type uses this one layout.
    override fun getItemLayout(viewType: Int): Int =R.layout.home_item_record_fight_record
}
