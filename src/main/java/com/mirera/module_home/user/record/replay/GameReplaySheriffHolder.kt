/*
 * Shows a sheriff replay action as a grid of seat numbers. initView creates a 7-column
 * GridLayoutManager and attaches the nested adapter to rv_grid. bindData later narrows the column
 * count to the number of seats and submits the seats as a single static page. initView must run
 * before bindData, since mLayoutManager is lateinit.
 */
package com.mirera.module_home.user.record.replay

import androidx.lifecycle.LifecycleOwner
import androidx.paging.PagingData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_home.R
import kotlin.math.min

class GameReplaySheriffHolder : PagedListAdapterKtx.ItemHolder<GameReplayBean.Action>(){

    val adapter = GameReplaySheriffAdapter()

    lateinit var mLayoutManager: GridLayoutManager

    override fun initView(helper: PagedListAdapterKtx.ItemHelper, data: GameReplayBean.Action?) {
        mLayoutManager = GridLayoutManager(helper.context,7)
        helper.withView<RecyclerView>(R.id.rv_grid){
            it.layoutManager = mLayoutManager
            it.adapter = adapter
        }
    }

    override fun bindData(helper: PagedListAdapterKtx.ItemHelper, data: GameReplayBean.Action?, payload: Any?) {
        // An action whose data is not a Sheriff returns here, so the grid keeps the rows it showed
        // before.
        val gameReplayVote =
            (data?.data as? GameReplayBean.Sheriff)?:return

        val context = helper.context

        val owner = (context as? LifecycleOwner)

        // For example, 3 seats give spanCount 3, 10 seats give 7 and wrap onto two rows, and an
        // empty list gives 1.
        val dataList = gameReplayVote.seats.toList()
        // one column per seat, at most 7
        mLayoutManager.spanCount = min(7,if(dataList.isNotEmpty()) dataList.size else 1)

        // When the context is not a LifecycleOwner nothing is submitted, and the previous seats
        // stay visible.
        owner?.let {
            adapter.submitData(it.lifecycle,PagingData.from(dataList))
        }

    }

    class GameReplaySheriffAdapter : PagedListAdapterKtx<Int>(){
        override fun getItemLayout(viewType: Int)= R.layout.home_item_game_replay_action_sheriff_circle

        override fun bindData(helper: ItemHelper, data: Int?, payloads: List<Any>?) {
            helper.setText(R.id.tv_seat,data.toString())
        }
    }
}
