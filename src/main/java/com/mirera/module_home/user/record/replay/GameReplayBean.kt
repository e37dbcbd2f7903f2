/*
 * Models a game replay read with Gson: a player list, a table of action types and a list of
 * recorded actions. Each Action stores its type id and a raw JSON payload. Its lazy properties
 * parse that payload into a type chosen by the id, find the players it names, and pick images, a
 * color and a row layout for display. Callers must assign playerList and call setActionTypeList
 * before the first read of any of these properties, because each lazy value is computed once and
 * then cached.
 */
package com.mirera.module_home.user.record.replay

import android.graphics.Color
import androidx.annotation.Keep
import com.google.gson.Gson
import com.mirera.module_home.R

@Keep
data class GameReplayBean(
    val playerList: List<Player>,
    val actionTypes: List<ActionType>,
    val replayData: List<Action>
) {

    @Keep
    data class Player(val icon: String? = null, val job: Int, val job_name: String, val job_color: String? = null, val nickname: String, val seat: Int)

    @Keep
    data class ActionType(val action_id: Int, val action_name: String, val color: String, val label: String? = null, val icon1: String? = null, val icon2: String? = null)

    /**
     * The defaults give an actionType of -1, which itemType maps to the title layout.
     */
    @Keep
    data class Action(
        val ver: Int = 0,
        var title: String = "",
        val actionType: Int = -1,
        val curRound: Int = 0,
        val dayornight: Int = 0,
        val datajson: String? = null,
        var actionBean: ActionType? = null,
    ) {

        /**
         * Stores the match in actionBean even when it is null, so a missing type or a null list
         * clears any earlier value.
         */
        fun setActionTypeList(list: List<ActionType>?): ActionType? {
            return list?.find { it.action_id == actionType }.also { this.actionBean = it }
        }

        var playerList: List<Player>? = null

        /**
         * A dayornight of 0 counts as night and any other value counts as day.
         */
        fun isNight(): Boolean = dayornight == 0

        /**
         * A failed parse is printed and yields null instead of throwing. Callers then tell the
         * payload kinds apart with is-checks.
         */
        val data: Any? by lazy {
            when (actionType) {
                //坏人刀
                4, 5 -> {
                    try {
                        Gson().fromJson(datajson, WolfKill::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }
                //警长
                113 -> {
                    try {
                        Gson().fromJson(datajson, Sheriff::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }
                //投票
                114 -> {
                    try {
                        Gson().fromJson(datajson, Vote::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }
                //放逐
                110 -> {
                    try {
                        Gson().fromJson(datajson, Banish::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }
                //死亡
                109 -> {
                    try {
                        Gson().fromJson(datajson, Dead::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }
                //座位选择
                else -> {
                    try {
                        Gson().fromJson(datajson, SeatChoose::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }
            }
        }

        val leftPlayer: Player? by lazy {
            if (data is SeatChoose) {
                playerList?.find {
                    val choose = data as? SeatChoose
                    // The seat player counts as the left side only if a target was chosen or the
                    // type is in this fixed list. For example, seat 3 with chose -1 and type 7
                    // gives null, but the same payload with type 6 gives the player in seat 3.
                    it.seat == choose?.seat && (choose.chose != -1 || listOf(3, 6, 13, 25, 28, 106).contains(actionType))
                }
            } else null
        }

        val rightPlayer: Player? by lazy {
            if (data is SeatChoose) {
                playerList?.find {
                    val choose = data as? SeatChoose
                    // This reads leftPlayer, so the left side is always computed first. With a
                    // left player the right side is the chosen target. Without one, the acting
                    // seat moves to the right side.
                    if (leftPlayer != null) {
                        it.seat == choose?.chose
                    } else {
                        it.seat == choose?.seat
                    }
                }

            } else if (data is Banish) {
                playerList?.find {
                    val choose = data as? Banish
                    it.seat == choose?.banishseat
                }
            } else if (data is WolfKill) {
                playerList?.find {
                    val choose = data as? WolfKill
                    it.seat == choose?.killseat
                }
            } else if (data is Dead) {
                playerList?.find {
                    val choose = data as? Dead
                    // Only a single death names a right-side player. A payload with several deaths
                    // leaves it null.
                    if (choose?.deadInfos?.size == 1) {
                        it.seat == choose.deadInfos[0].seat
                    } else {
                        false
                    }
                }
            } else null
        }

        val leftImage: String? by lazy {
            // If a player was found, that player's icon is used even when it is null. Otherwise
            // icon1 is used, with icon2 as the fallback.
            if (leftPlayer != null) leftPlayer?.icon else actionBean?.icon1 ?: actionBean?.icon2
        }

        val rightImage: String? by lazy {
            // This mirrors leftImage, but prefers icon2 and falls back to icon1.
            if (rightPlayer != null) rightPlayer?.icon else actionBean?.icon2 ?: actionBean?.icon1
        }

        val actionName: String? by lazy {
            actionBean?.action_name
        }

        val actionColor: Int? by lazy {
            actionBean?.color?.let { Color.parseColor(it) }
        }

        /**
         * A layout resource id is used as the list view type, so each id must match a layout the
         * adapter can inflate.
         */
        val itemType: Int by lazy {
            when (actionType) {
                -1 -> R.layout.home_item_game_replay_action_title
                //警长
                113 -> R.layout.home_item_game_replay_action_sheriff
                //投票
                114 -> R.layout.home_item_game_replay_action_vote_container
                107, 108 -> R.layout.home_item_game_replay_action_safe
                //死亡
                109 -> if ((data as? Dead)?.deadInfos?.size == 1) R.layout.home_item_game_replay_action_content else R.layout.home_item_game_replay_action_multi_dead
                else -> R.layout.home_item_game_replay_action_content
            }
        }
    }

    @Keep
    data class SeatChoose(val seat: Int = -1, val chose: Int = -1, val status: Int = -1, val target: Int = -1)

    @Keep
    data class WolfKill(val killseat: Int, val choselist: List<SeatChoose>)

    @Keep
    data class Banish(val banishseat: Int, val choselist: List<SeatChoose>)

    @Keep
    data class Sheriff(val seats: List<Int>)

    @Keep
    data class Dead(val deadInfos: List<SeatChoose>)

    @Keep
    data class Vote(
        val vote_type: Int,
        val res_seat: Int,
        val police_seat: Int,
        val is_pk: Int,
        val label: String? = null,
        val equal_list: List<Int>,
        val chose_list: List<VoteSeatChoose>,
    ) {
        @Keep
        data class VoteSeatChoose(val seat: List<Int>?, val target: Int)
    }
}
