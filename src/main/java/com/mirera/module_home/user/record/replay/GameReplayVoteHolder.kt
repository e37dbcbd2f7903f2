/*
 * Shows a vote replay action as a vertical list in which each row pairs a target seat with a grid
 * of the seats that chose it. The holder creates a LinearLayoutManager in initView. In bindData it
 * copies the action type and the pk flag into the row adapter before submitting chose_list, so
 * rows bind with that state. Each row builds its own seat grid and looks up the target player in
 * GameReplayModel's companion replayBean to fill the avatar, role tag and seat number. A target of
 * 0 means no player, and the action's icon is shown instead.
 */
package com.mirera.module_home.user.record.replay

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.paging.PagingData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.mapcore.util.gm
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_home.R
import kotlin.math.min

class GameReplayVoteHolder : PagedListAdapterKtx.ItemHolder<GameReplayBean.Action>(){

    val adapter = GameReplayVoteAdapter()

    lateinit var mLayoutManager: LinearLayoutManager


    override fun initView(helper: PagedListAdapterKtx.ItemHelper, data: GameReplayBean.Action?) {
        mLayoutManager = LinearLayoutManager(helper.context)

        helper.withView<RecyclerView>(R.id.rv_vote){
            it.layoutManager = mLayoutManager
            it.adapter = adapter
        }
    }

    override fun bindData(helper: PagedListAdapterKtx.ItemHelper, data: GameReplayBean.Action?, payload: Any?) {
        // An action whose data is not a Vote returns here without touching the list or the label.
        val gameReplayVote = (data?.data as? GameReplayBean.Vote)?:return

        val context = helper.context

        val owner = (context as? LifecycleOwner)

        val dataList = gameReplayVote.chose_list

        owner?.let {
            // These are set before submitData so that rows bound from this list read the current
            // values; without a LifecycleOwner they are skipped together with the submission.
            adapter.actionType = data.actionBean
            adapter.isPk = gameReplayVote.is_pk == 1
            adapter.submitData(it.lifecycle, PagingData.from(dataList))
        }

        helper.setText(R.id.tv_action_tag,gameReplayVote.label)
        // The tag is hidden when the label is null or empty.
        helper.setVisible(R.id.tv_action_tag){
            !gameReplayVote.label.isNullOrEmpty()
        }

    }




    class GameReplayVoteAdapter : PagedListAdapterKtx<GameReplayBean.Vote.VoteSeatChoose>(){

        /**
         * Read only for rows whose target is 0, where icon1 is preferred and icon2 is the
         * fallback.
         */
        var actionType: GameReplayBean.ActionType? = null
        /**
         * True when the vote's is_pk equals 1; it shows iv_pk only on rows that have a target.
         */
        var isPk = false

        override fun getItemLayout(viewType: Int)= R.layout.home_item_game_replay_action_vote

        override fun bindData(helper: ItemHelper, data: GameReplayBean.Vote.VoteSeatChoose?, payloads: List<Any>?) {
            // A row with null data or a null seat list returns before any view is updated.
            val data = data?:return
            val seats = data.seat?:return
            // A new seat adapter and GridLayoutManager are created on every bind and replace those
            // on rv_grid, so a recycled row never shows the previous row's grid.
            val adapter = GameReplayVoteSeatAdapter()

            val layoutManager = GridLayoutManager(helper.context,7)

            helper.withView<RecyclerView>(R.id.rv_grid){
                it.layoutManager = layoutManager
                it.adapter = adapter
            }

            val context = helper.context

            val owner = (context as? LifecycleOwner)

            val dataList = seats.toList()
            // one column per seat, at most 7
            layoutManager.spanCount = min(7,if(dataList.isNotEmpty()) dataList.size else 1)

            owner?.let {
                adapter.submitData(it.lifecycle,PagingData.from(dataList))
            }
            helper.setVisible(R.id.iv_pk){
                isPk && data.target != 0
            }
            helper.setVisible(R.id.tv_role_tag_left){
                data.target != 0
            }
            helper.setVisible(R.id.tv_seat_num_left){
                data.target != 0
            }
            helper.setVisible(R.id.divider){
                // The divider appears only on the last row, found by comparing the position with
                // this adapter's itemCount.
                helper.position == itemCount - 1
            }

            // If the action type has neither icon, the bind returns early and iv_head_left keeps
            // its earlier image.
            if(data.target == 0){
                // no target player: show the action's own icon
                val head = actionType?.icon1?:actionType?.icon2?:return
                helper.withView<ImageView>(R.id.iv_head_left){
                    gm.a(it,head,null,0,null,null,null,true)
                }
            }else{
                val model = GameReplayModel.Companion.replayBean
                // When replayBean is null or no player sits at the target seat, the avatar, role
                // text and seat number keep their earlier values.
                val player = model?.playerList?.firstOrNull { it.seat == data.target}
                player?.let {
                    helper.withView<ImageView>(R.id.iv_head_left){
                        gm.a(it,player.icon,null,0,null,null,null,true)
                    }
                    helper.setText(R.id.tv_role_tag_left,player.job_name)
                    helper.setText(R.id.tv_seat_num_left,player.seat.toString())
                    // Color.parseColor throws IllegalArgumentException for text it cannot parse,
                    // and the tag is tinted only when its background is a GradientDrawable.
                    player.job_color?.let { colorText ->
                        helper.withView<TextView>(R.id.tv_role_tag_left){
                            val background = it.background as? GradientDrawable
                            background?.setColor(Color.parseColor(colorText))
                        }
                    }

                }
            }

        }
    }


    /**
     * Each item shows one seat number in the same circle layout the sheriff grid uses.
     */
    class GameReplayVoteSeatAdapter : PagedListAdapterKtx<Int>(){
        override fun getItemLayout(viewType: Int) = R.layout.home_item_game_replay_action_sheriff_circle

        override fun bindData(helper: ItemHelper, data: Int?, payloads: List<Any>?) {
            helper.setText(R.id.tv_seat,data.toString())
        }
    }

}
