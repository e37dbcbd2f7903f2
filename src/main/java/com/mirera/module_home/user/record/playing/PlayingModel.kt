/*
 * Loads the current room and its seats and turns them into one list. The room is at index 0 and
 * each seat sits at the index given by its seat number. While parsing, it posts the store id and
 * whether the room's status is PLAYING, which the fragment observes.
 */
package com.mirera.module_home.user.record.playing

import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.base.BaseListViewModel
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_base.enumerate.GameStatusEnum
import com.mirera.module_home.net.Apis

class PlayingModel : BaseListViewModel<Apis, PlayingBean.Seat>() {

    @JvmField
    val storeId = MutableLiveData<Long>()

    @JvmField
    val isGaming = MutableLiveData(false)

    @JvmField
    val logoutResult = MutableLiveData<BaseBean<Any>>()

    /**
     * Only page 1 requests nowGame; any other key returns null, so the list is a single page.
     */
    override fun requestPage(key: Int, pageSize: Int) = if (key == 1) {
        api.nowGame()
    } else {
        null
    }

    override fun extractList(bean: BaseBean<*>): List<PlayingBean.Seat> {
        return (bean.data as? PlayingBean)?.run {
            storeId.postValue(this.store_id)
            // Builds seats_num + 1 slots, where the extra slot is for the room. For example,
            // seats_num = 4 gives five placeholders with seat 0..4. Slot 0 is then replaced by
            // room, and slots 1..4 by the returned seats that carry those numbers. A negative
            // seats_num yields just the room.
            val emptyCount = (seats_num.coerceAtLeast(0)) + 1
            val seatList = ArrayList<PlayingBean.Seat>(emptyCount)
            repeat(emptyCount) {
                seatList.add(PlayingBean.Seat(seat = it))
            }
            seatList[0] = room
            // 判断游戏状态
            val gameState = GameStatusEnum.fromStatusCode(room.status)
            isGaming.postValue(gameState == GameStatusEnum.PLAYING)
            // Each returned seat overwrites the placeholder at its seat number, and numbers with
            // no returned seat stay as empty placeholders. Data that is not a PlayingBean yields
            // an empty list.
            seats.forEach { seat ->
                seatList[seat.seat] = seat
            }
            seatList
        } ?: emptyList()
    }
}
