/*
 * Supplies GameDetailsFragment with one room game's details. requestPage calls getRoomInfo for
 * page 1 only, and extractList posts the whole GameDetailsBean to resultLiveData before returning
 * its seats.
 */
package com.mirera.module_home.user.record.replay

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import com.mirera.module_base.base.BaseListViewModel
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_home.net.Apis
import kotlinx.coroutines.Deferred

class GameDetailsModel : BaseListViewModel<Apis, GameDetailsBean.Seat>() {

    companion object{
        /**
         * Held in the companion, so the fragment writes it and other screens can read it without
         * an instance; onCleared resets it to null.
         */
        var screenShot : Bitmap? = null
    }

    var roomGameId: Long? = null

    val resultLiveData =
        MutableLiveData<GameDetailsBean>()

    override fun requestPage(key: Int, pageSize: Int): Deferred<BaseBean<GameDetailsBean>>? {
        // Only page 1 loads; any other page or a null id gives no request.
        return if (roomGameId != null && key == 1) {
            getApi().getRoomInfo(roomGameId!!)
        } else null
    }

    override fun onCleared() {
        super.onCleared()
        screenShot = null
    }

    override fun extractList(bean: BaseBean<*>): List<GameDetailsBean.Seat> {
        (bean.data as? GameDetailsBean)?.also { detail ->
            resultLiveData.postValue(detail)
            // Seats arriving as 3, 1, 2 come out as 1, 2, 3.
            return detail.list.sortedBy {
                it.seat
            }
        }
        // Data that is not a GameDetailsBean posts nothing and yields an empty list.
        return emptyList()
    }
}
