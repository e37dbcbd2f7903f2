/*
 * Renders one paged list in which position 0 is a room/game header and every later position is a
 * seat row, using left and right seat layouts in turn. Binding the header records its user_id in
 * currentUserId. Seat rows compare against that id to show the "is me" marker, so the marker
 * depends on the header having been bound first. Clicks on the logout, o2o and occupied-seat
 * avatar views are registered here for the base adapter to deliver.
 */
package com.mirera.module_home.user.record.playing

import android.widget.ImageView
import android.widget.TextView
import com.amap.api.mapcore.util.a
import com.amap.api.mapcore.util.c
import com.amap.api.mapcore.util.i
import com.mirera.module_base.enumerate.GameStatusEnum
import com.mirera.module_base.enumerate.GenderEnum
import com.mirera.module_base.enumerate.RoleEnum
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_home.R

/**
 * Rows count as the same item when their seat numbers match. Contents are compared on the nine
 * listed fields only, so a change in another field such as room_name or device_type alone does not
 * rebind the row.
 */
class PlayingRvAdapter :
    PagedListAdapterKtx<PlayingBean.Seat>(PagedListAdapterKtx.createDiffCallback({ oldItem, newItem -> oldItem.seat == newItem.seat },
        { oldItem, newItem ->
            oldItem.user_id == newItem.user_id
                    && oldItem.nickname == newItem.nickname
                    && oldItem.sex == newItem.sex
                    && oldItem.job == newItem.job
                    && oldItem.status == newItem.status
                    && oldItem.icon == newItem.icon
                    && oldItem.dup_name == newItem.dup_name
                    && oldItem.o2o_room_is_open == newItem.o2o_room_is_open
                    && oldItem.delayed_logout_status == newItem.delayed_logout_status
        }
    )) {

    // Holds 0 until position 0 binds. Seat rows treat 0 as no match, so the is-me marker stays
    // hidden until then.
    private var currentUserId: Long = 0L

    override fun bindData(helper: ItemHelper, bean: PlayingBean.Seat?, notify: List<Any>?) {
        // A null item binds nothing and leaves the row's views as they were.
        bean ?: return
        val position = helper.position
        if (position == 0) {
            //房间信息
            currentUserId = bean.user_id
            val gameStatus = GameStatusEnum.fromStatusCode(bean.status)

            // Only NOT_START and WATCHING get their own labels; any other result of fromStatusCode
            // falls to the started label.
            val gameStatusRes = when (gameStatus) {
                GameStatusEnum.NOT_START -> {
                    R.string.home_record_playing_not_start
                }
                GameStatusEnum.WATCHING -> {
                    R.string.home_record_playing_watching
                }
                else -> {
                    R.string.home_record_playing_start
                }
            }
            //注销状态
            helper.onView<TextView>(R.id.btn_logout, {
                val delayedLogoutStatus = bean.delayed_logout_status
                // Enabled only for status 0. Status 1 shows the logged-out text, and any other
                // value, e.g. 2, keeps the logout text but is disabled.
                it.isEnabled = delayedLogoutStatus == 0
                val logoutText = if (delayedLogoutStatus == 1) {
                    i(R.string.home_record_playing_Logged_out)
                } else {
                    i(R.string.home_record_playing_logout)
                }
                it.text = logoutText
            })
            //是否显示logout
            helper.visibleIf(R.id.btn_logout) {
                // Visibility depends only on device_type being 1, separate from the enabled state
                // set above.
                bean.device_type == 1
            }
            //显示/隐藏 o2o
            helper.visibleIf(R.id.btn_o2o){
                bean.o2o_room_is_open == 1
            }
            helper.addOnClickListener(R.id.btn_o2o)
            //icon
            helper.onView<ImageView>(R.id.iv_role, {
                // Matches the role by job code; if no code matches, roleEnum is null.
                val roleEnum = RoleEnum.values().find {
                    it.code == bean.job
                }
                // The role icon is used only while PLAYING with a matched role; otherwise the
                // user's icon is shown as a circle, or the empty-seat drawable if the icon is
                // empty.
                if (gameStatus == GameStatusEnum.PLAYING && roleEnum != null) {
                    it.a(
                        resId = roleEnum.iconRes
                    )
                } else if (bean.icon.isNotEmpty()) {
                    it.a(bean.icon, isCircle = true)
                } else {
                    helper.setImageResource(R.id.iv_role, R.drawable.base_ic_empty_seat)
                }
            })

            helper.addOnClickListener(R.id.btn_logout)
            // Pink marks only NOT_START; WATCHING and every other status are blue.
            val gameStatusIconColor = if (gameStatus == GameStatusEnum.NOT_START) {
                R.color.base_state_pink
            } else {
                R.color.base_state_blue
            }
            helper.setTextRes(R.id.tv_game_status, gameStatusRes)
            helper.setTextColor(R.id.tv_game_status, c(gameStatusIconColor))
            helper.setText(R.id.tv_location, bean.room_name)
            helper.setText(R.id.tv_game_type, bean.dup_name)
        } else {
            // A user_id of 0 marks an empty seat: it shows the seat number, hides the is-me marker
            // and gets no avatar click listener.
            if (bean.user_id == 0L) {
                //空座
                helper.setImageResource(R.id.iv_head_img, R.drawable.base_ic_empty_seat)
                helper.onView<TextView>(R.id.tv_nickname,{
                    it.text= i(R.string.home_record_playing_empty_seat)
                    it.a()
                })
                helper.setVisible(R.id.tv_seat_num)
                helper.setNumberText(R.id.tv_seat_num, bean.seat)
                helper.setGone(R.id.tv_is_me)
            } else {
                //头像
                helper.onView<ImageView>(R.id.iv_head_img, {
                    it.a(bean.icon, isCircle = true)
                })
                helper.addOnClickListener(R.id.iv_head_img)
                //昵称和性别
                helper.onView<TextView>(R.id.tv_nickname, {
                    it.text = bean.nickname
                    val gender = GenderEnum.fromCode(bean.sex)
                    val genderIcon = gender?.icon
                    // Odd positions use the left layout, so the gender icon sits on the left; even
                    // positions put it on the right. An unknown sex code falls back to male on the
                    // left and female on the right, e.g. position 3 shows the male icon.
                    if (position % 2 == 1) {
                        it.a( left = genderIcon ?: R.drawable.base_ic_gender_male)
                    } else {
                        it.a(right = genderIcon ?: R.drawable.base_ic_gender_female)
                    }
                })
                helper.setVisible(R.id.tv_seat_num)
                helper.setNumberText(R.id.tv_seat_num, bean.seat)
                // Shown only when this seat's user_id equals the id recorded from the header row.
                helper.visibleIf(R.id.tv_is_me) {
                    currentUserId != 0L && currentUserId == bean.user_id
                }
            }
        }
    }

    // Follows the same split as bindData: position 0 gets the room layout and seats alternate by
    // parity.
    override fun getItemLayoutId(position: Int): Int {
        return when {
            position == 0 -> {
                R.layout.home_item_record_playing_room
            }
            // Kotlin's % keeps the sign, so a negative odd position (-1 % 2 == -1) falls to the
            // right layout; 3 gives left, 4 gives right.
            position % 2 == 1 -> {
                R.layout.home_item_record_playing_seat_left
            }

            else -> {
                R.layout.home_item_record_playing_seat_right
            }
        }
    }
}
