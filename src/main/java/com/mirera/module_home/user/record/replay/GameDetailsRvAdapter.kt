/*
 * Binds each seat of a game's detail list into a row whose layout alternates by position parity,
 * so the gender icon placement below uses the same parity to face the row's column. Each bind
 * fills the seat's text fields, signed score, avatar, badge, job tag color and win/lost
 * background, then shows the "me" marker when the seat's user_id equals the logged-in user id read
 * at the start of that bind.
 */
package com.mirera.module_home.user.record.replay

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.enumerate.GenderEnum
import com.mirera.module_base.user.LoginManager
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_home.R

class GameDetailsRvAdapter : PagedListAdapterKtx<GameDetailsBean.Seat>() {

    override fun getItemLayout(position: Int): Int {
        // Even positions use the left layout and odd ones the right, so seats alternate columns.
        return if (position % 2 == 0) R.layout.home_item_game_detail_left else R.layout.home_item_game_detail_right
    }

    override fun bindData(helper: ItemHelper, item: GameDetailsBean.Seat?, allData: List<Any>?) {
        // A null item returns before any view is touched.
        val data = item ?: return
        val myUserId = LoginManager.getUserId()
        helper.setText(R.id.tv_nickname, data.nickname)
        helper.setText(R.id.tv_result, data.status)
        helper.setText(R.id.tv_role_tag, data.job)
        helper.setNumberText(R.id.tv_seat_num, data.seat)
        // Only positive scores get an explicit plus sign, so 5 shows as "+5", while -3 and 0 pass
        // through as -3 and 0.
        helper.setText(R.id.tv_score, gm.i(R.string.home_replay_game_score).format(
            if (data.score > 0) {
                "+" + data.score
            } else {
                data.score
            }
        ))

        helper.withView(R.id.iv_head_img) { imageView: ImageView ->
            gm.a(imageView, data.icon, null, 0, null, null, null, true, 0, 0, false, 0, 0, 0, 0, 0, null, null, null, 262078)
        }
        helper.addOnClickListener(R.id.iv_head_img)
        helper.withView(R.id.tv_nickname) { tvNick: TextView ->
            GenderEnum.fromCode(data.sex).let { genderEnum ->
                if (genderEnum != null) {
                    // gender icon goes on the side facing the item's column
                    when (helper.itemPosition % 2) {
                        0 -> {
                            gm.a(tvNick, genderEnum.icon, 0, 0, 0, 0, 30)
                        }
                        1 -> {
                            gm.a(tvNick, 0, 0, genderEnum.icon, 0, 0, 27)
                        }
                    }
                }
            }

        }

        // MVP wins over SVP: mvp=1, svp=1 shows the MVP badge, and with both at 0 the resource id
        // 0 is passed.
        helper.setImageResource(R.id.iv_mvp, when {
            data.mvp > 0  -> R.drawable.base_ic_game_mvp
            data.svp > 0 -> R.drawable.base_ic_game_svp
            else -> 0
        })

        // Only a GradientDrawable background is tinted; Color.parseColor throws if job_color is
        // not a parsable color string.
        helper.withView(R.id.tv_role_tag) { tv: TextView ->
            (tv.background as? GradientDrawable)?.setColor(Color.parseColor(data.job_color))
        }


        // Only res 2 gets the win background; every other value, unknown ones included, gets the
        // lost one.
        helper.setBackgroundResource(R.id.item_bg, when (data.res) {
            2 -> R.drawable.home_shape_bg_game_detail_item_win
            else -> R.drawable.home_shape_bg_game_detail_item_lost
        })

        helper.setVisible(R.id.tv_is_me) {
            data.user_id == myUserId
        }
    }
}
