package com.mirera.module_home.user.record.replay

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.mirera.module_base.base.BaseListViewModel
import com.mirera.module_base.bean.BaseBean
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import com.mirera.module_home.net.Apis

class GameReplayModel : BaseListViewModel<Apis, GameReplayBean.Action>() {

    /**
     * Set by the list fragment; 0 means no round is chosen.
     */
    var curRound: Int = 0

    val actionsLiveData = MutableLiveData<List<GameReplayBean.Action>?>()

    /**
     * Companion state is shared by every GameReplayModel instance, so fragments for different
     * rounds all read the same replay and action list.
     */
    companion object {
        var replayBean: GameReplayBean? = null
        var actionList: List<GameReplayBean.Action>? = null
    }

    /**
     * Pages are filtered from the in-memory actionList rather than fetched, so getReplayData's
     * callback must have stored replayBean first.
     */
    override fun requestPage(key: Int, pageSize: Int): Deferred<BaseBean<List<GameReplayBean.Action>>>? {
        // Serves only page 1, and only once replay data exists and a nonzero round is set.
        // Otherwise it returns null.
        return if (key == 1 && replayBean != null && curRound != 0) {
            viewModelScope.async {

                // With curRound 2, only round 2's entries are kept, both headers included; a null
                // actionList yields null data.
                val action = actionList?.filter { it.curRound == curRound }

                BaseBean(data = action)
            }

        } else {
            null
        }
    }

    /**
     * The callback stores the replay in the companion and posts the built list to actionsLiveData.
     */
    fun getReplayData(roomGameId: Long) {
        api.getLogInfo(roomGameId, 1).getResult(onSuccessCallBack = GameReplayDataCallback(this))
    }
}
