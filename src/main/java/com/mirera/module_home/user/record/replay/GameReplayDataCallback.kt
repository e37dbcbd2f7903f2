/*
 * Turns a fetched replay into the shared action list kept in GameReplayModel's companion, then
 * posts that list to the given model's LiveData. Rounds are walked in ascending order, and within
 * each round the night actions, led by a night header, come before the day actions, led by a day
 * header. Every entry, headers included, receives the replay's action types and player list.
 */
package com.mirera.module_home.user.record.replay

import com.amap.api.mapcore.util.gm
import com.mirera.module_home.R

/**
 * 全局复盘回调
 * */
class GameReplayDataCallback(private val model: GameReplayModel) : (GameReplayBean?) -> Unit {

    override fun invoke(bean: GameReplayBean?) {
        GameReplayModel.replayBean = bean

        // Round numbers [2, 1, 2] become [1, 2]; a null bean or null replayData leaves actionList
        // null.
        val rounds = bean?.replayData?.map { it.curRound }?.distinct()?.sorted()

        GameReplayModel.actionList = rounds?.flatMap { round ->
            val data = GameReplayModel.replayBean?.replayData?.filter { it.curRound == round }
            (data?.filter { it.isNight() }?.toMutableList()?.also {
                // A header is added even when the round has no night actions, so each round always
                // gets both headers, each carrying only a title and the round number.
                it.add(0, GameReplayBean.Action(
                    title = gm.i(R.string.home_replay_night_index).format(round),
                    curRound = round
                ))
            } ?: listOf())
            .plus(data?.filter { !it.isNight() }?.toMutableList()?.also {
                it.add(0, GameReplayBean.Action(
                    title = gm.i(R.string.home_replay_day_index).format(round),
                    curRound = round
                ))
            } ?: listOf()) // 分别将夜晚与白天分离，再按夜晚至上，白天其后的格式合并

        }?.onEach {
            it.setActionTypeList(GameReplayModel.replayBean?.actionTypes)
            it.playerList = GameReplayModel.replayBean?.playerList
        }



        // When actionList is null nothing is posted.
        GameReplayModel.actionList?.let {
            model.actionsLiveData.postValue(it)
        }
    }
}
