/*
 * Shows, inside one replay row, a horizontal list of the players who died in a multi-death action.
 * initView attaches the holder's own nested adapter to the rv_grid list, and bindData then looks
 * up each dead seat in the action's player list and submits the matching players to that adapter.
 */
package com.mirera.module_home.user.record.replay

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.mapcore.util.gm
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_home.R

@SuppressLint("SetTextI18n")
class GameReplayMultiDeadHolder : PagedListAdapterKtx.ItemHolder<Any>() {
    private val adapter: GameReplayMultiDeadAdapter = GameReplayMultiDeadAdapter()

    override fun bindData(
        helper: PagedListAdapterKtx.ItemHelper,
        data: Any?,
        payloads: Any?
    ) {
        // data must be a GameReplayBean.Action or null, since any other type throws here; an
        // Action whose payload is not a Dead leaves the list as it was.
        val actionBean = data as GameReplayBean.Action?
        val deadBean = actionBean?.data as? GameReplayBean.Dead
        deadBean?.let { dead ->
            val playList = arrayListOf<GameReplayBean.Player>()
            dead.deadInfos.forEach {
                // find returns the first player with that seat, and seats with no player are
                // skipped; e.g. dead seats 3 and 7 with players only at seats 1 to 6 give a
                // one-item list holding seat 3.
                val player = actionBean?.playerList?.find { player -> player.seat == it.seat }
                player?.apply {
                    playList.add(this)
                }
            }
            (helper.context as? LifecycleOwner)?.let {
                // Nothing is submitted when the row's context is not a LifecycleOwner;
                // PagingData.from wraps the finished list as one static page.
                adapter.submitData(it.lifecycle,PagingData.from(playList))
            }
        }
    }

    override fun initView(helper: PagedListAdapterKtx.ItemHelper, data: Any?) {
        helper.withView<RecyclerView>(R.id.rv_grid) {
            it.run {
                layoutManager = LinearLayoutManager(helper.context, LinearLayoutManager.HORIZONTAL, false)
                adapter = this@GameReplayMultiDeadHolder.adapter
            }
        }
    }

    private class GameReplayMultiDeadAdapter : PagedListAdapterKtx<GameReplayBean.Player>() {
        override fun bindData(helper: ItemHelper, data: GameReplayBean.Player?, payloads: List<Any>?) {
            val player = data as GameReplayBean.Player?
            player?.run {
                helper.setText(R.id.tv_role_tag_right, job_name)
                helper.setText(R.id.tv_seat_num_right, "$seat")
                helper.withView<ImageView>(R.id.iv_head_right) {
                    gm.a(it, icon, isCircle = true)
                }
                // job_color must be a string Color.parseColor accepts, such as "#FF5722"; the
                // colour is set only when the tag's background is a GradientDrawable.
                job_color?.let { colorText ->
                    helper.withView<TextView>(R.id.tv_role_tag_right) {
                        (it.background as? GradientDrawable)?.setColor(Color.parseColor(colorText))
                    }
                }
            }
        }

        override fun getLayoutId(viewType: Int): Int = R.layout.home_item_game_replay_action_multi_dead_head
    }
}
