/*
 * Binds each replay action row by its itemType. getLayoutId returns that same itemType as the
 * layout for a position, and bindData branches on it. Title, safe and content rows are filled
 * directly here, while sheriff, vote and multi-death rows are handed to their holder classes
 * through setHolder. After the type branch, every row except title and vote container also shows
 * or hides an action tag taken from the actionBean label.
 */
package com.mirera.module_home.user.record.replay

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.content.res.ColorStateList
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_home.R

@SuppressLint("SetTextI18n")
class GameReplayRvAdapter : PagedListAdapterKtx<GameReplayBean.Action>() {

    override fun bindData(helper: ItemHelper, data: GameReplayBean.Action?, payloads: List<Any>?) {
        val itemData = data as GameReplayBean.Action?
        itemData?.run {
            when (itemType) {
                R.layout.home_item_game_replay_action_title -> {
                    helper.setText(R.id.tv_title, title)
                }
                R.layout.home_item_game_replay_action_sheriff -> {
                    // These three types bind nothing here apart from the tag below; their content
                    // comes from the holder class set on the helper.
                    helper.setHolder(GameReplaySheriffHolder::class.java)
                }
                R.layout.home_item_game_replay_action_vote_container -> {
                    helper.setHolder(GameReplayVoteHolder::class.java)
                }
                R.layout.home_item_game_replay_action_multi_dead -> {
                    helper.setHolder(GameReplayMultiDeadHolder::class.java)
                }
                R.layout.home_item_game_replay_action_safe -> {
                    helper.withView<ImageView>(R.id.iv_image) {
                        gm.a(it, leftImage)
                    }
                }
                // The content row shows a player on each side with the action between them. The
                // action text falls back to actionType when actionName is null or empty; e.g.
                // actionName "" with actionType 5 shows "5".
                R.layout.home_item_game_replay_action_content -> {
                    //头像
                    helper.withView<ImageView>(R.id.iv_head_left) {
                        gm.a(it, leftImage, isCircle = true)
                    }
                    helper.withView<ImageView>(R.id.iv_head_right) {
                        gm.a(it, rightImage, isCircle = true)
                    }
                    //动作
                    helper.setText(
                        R.id.tv_action,
                        if (actionName.isNullOrEmpty()) actionType.toString() else actionName
                    )
                    //座位
                    if (leftPlayer != null) {
                        //角色
                        helper.setText(R.id.tv_role_tag_left, leftPlayer?.job_name)
                        // The tag and seat are made visible explicitly because a reused row may
                        // have had them hidden by an earlier item that had no left player.
                        helper.setVisible(R.id.tv_role_tag_left) { true }
                        helper.setVisible(R.id.tv_seat_num_left) { true }
                        //座位
                        helper.setText(R.id.tv_seat_num_left, "${leftPlayer?.seat}")
                        //角色颜色
                        leftPlayer?.job_color?.let { colorText ->
                            helper.withView<TextView>(R.id.tv_role_tag_left) {
                                (it.background as? GradientDrawable)?.setColor(
                                    Color.parseColor(
                                        colorText
                                    )
                                )
                            }
                        }
                    } else {
                        // With no left player, only the role tag and seat number are hidden;
                        // iv_head_left is still bound from leftImage.
                        helper.hide(intArrayOf(R.id.tv_role_tag_left))
                        helper.hide(intArrayOf(R.id.tv_seat_num_left))
                    }
                    // The right side follows the same rules as the left, reading rightPlayer and
                    // the right-hand views.
                    if (rightPlayer != null) {
                        //角色
                        helper.setText(R.id.tv_role_tag_right, rightPlayer?.job_name)
                        helper.setVisible(R.id.tv_role_tag_right) { true }
                        helper.setVisible(R.id.tv_seat_num_right) { true }
                        //座位
                        helper.setText(R.id.tv_seat_num_right, "${rightPlayer?.seat}")
                        //角色颜色
                        rightPlayer?.job_color?.let { colorText ->
                            helper.withView<TextView>(R.id.tv_role_tag_right) {
                                (it.background as? GradientDrawable)?.setColor(
                                    Color.parseColor(
                                        colorText
                                    )
                                )
                            }
                        }
                    } else {
                        helper.hide(intArrayOf(R.id.tv_role_tag_right))
                        helper.hide(intArrayOf(R.id.tv_seat_num_right))
                    }
                    // actionColor is a colour int; it is applied to both the action text and the
                    // arrow tint so the two match.
                    actionColor?.let { color ->
                        helper.setTextColor(R.id.tv_action, color)
                        helper.withView<ImageView>(R.id.iv_action_arrow) {
                            it.imageTintList = ColorStateList.valueOf(color)
                        }
                    }
                }
            }
            // setVisible hides tv_action_tag when the label is null or empty, so the text set just
            // above is only seen when it is non-empty.
            if (itemType != R.layout.home_item_game_replay_action_title && itemType != R.layout.home_item_game_replay_action_vote_container) {
                helper.setText(R.id.tv_action_tag, actionBean?.label)
                helper.setVisible(R.id.tv_action_tag) {
                    !actionBean?.label.isNullOrEmpty()
                }
            }
        }
    }

    override fun getLayoutId(position: Int): Int {
        // Throws if no item is loaded at position. The returned itemType serves both as the layout
        // id and as the type that bindData switches on.
        val data = getItemData(position)!!
        data as GameReplayBean.Action
        return data.itemType
    }
}
