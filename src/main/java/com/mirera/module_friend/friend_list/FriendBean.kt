/*
 * Models one row of a friend-style user list and turns its raw fields into display values. The
 * list type decides what the status line shows (distance, fan count, or play/online state) and its
 * color. The numeric follow state drives the follow button's text and background and the follow
 * checks. Equality depends on the user id alone.
 */
package com.mirera.module_friend.friend_list

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.Keep

import com.amap.api.mapcore.util.ViewUtil
import com.mirera.module_friend.R

import java.math.BigDecimal

@Keep
data class FriendBean(
    val user: User?,//用户信息
    var fans_state: Int?,//0 、未关注 ；5、关注 ；2、已关注    8、互相关注
    var in_blacklist: Boolean?,//是否在黑名单中
    var distance: Double?,//与用户距离
    var type: FriendListType?//FriendList  FansList   FollowList  SearchFriend  SearchUser  Nearby

) {

    @Keep
    data class User(
        val id: String?,
        val rong_cloud_user_id: String?,
        val nickname: String?,
        val icon: String?,
        val bigIcon: String?,
        val sex: Int?,
        val charm: Long?,
        val popularity: Long?,
        val attention: Long?,
        var is_new: Int?,
        val online: Int?,
        val play: Int?,
        var fans: Long?,
        val level: Int?,
        val now_exp: Long?,
        val next_exp: Long?,
        val gameStatusText:String?
    )

    /**
     * Two beans match when their user ids match; follow state, distance and type are ignored, so
     * an updated copy equals the old one.
     */
    override fun equals(other: Any?): Boolean {
        return (other as? FriendBean)?.user?.id.equals(user?.id)
    }

    /**
     * Uses the same id as equals, with 0 for a missing user or id, so the two stay consistent.
     */
    override fun hashCode(): Int = user?.id?.hashCode() ?: 0

    fun getStateText(): String {
        var text = ""
        // Nearby shows distance and Killer shows fans; every other type, including a null type,
        // shows in-game before online, and otherwise an empty string.
        when (type) {
            FriendListType.Nearby -> {
                text = ViewUtil.formatDistance(distance)
            }
            FriendListType.Killer -> {
                var num = user?.fans ?: 0L
                // Zero or missing fans leave the text empty.
                if (num > 0) {
                    text = num.toString()
                    if (num > 9999) {
                        // Counts above 9999 are divided by 10000 and cut to one decimal, so 12345
                        // gives 1.2W while 9999 stays as is.
                        text = BigDecimal(num).divide(BigDecimal(10000L), 1, BigDecimal.ROUND_DOWN).toString() + "W"
                    }
                    text += ViewUtil.getString(R.string.friend_fans)
                }
            }
            else -> {
                //根据自己游戏中 不在线 状态的 优先级先后 微调
                if (user?.play == 1) {
                    text = ViewUtil.getString(R.string.friend_in_game)
                } else if (user?.online == 1) {
                    text = ViewUtil.getString(R.string.friend_online)
                }

            }
        }
        return text
    }

    /**
     * 游戏状态文字颜色
     */
    @ColorInt
    fun getStateTextColor(): Int {
        // The color stays gray for Nearby, for any type not listed and for a null type.
        var color = R.color.base_gray_BC
        when (type) {
            FriendListType.Nearby -> {
                color = R.color.base_gray_BC
            }
            FriendListType.SearchFriend, FriendListType.SearchUser, FriendListType.FriendList, FriendListType.FansList, FriendListType.FollowList,
            FriendListType.Lately -> {
                //根据自己游戏中 不在线 状态的 优先级先后 微调
                if (user?.play == 1) {
                    color = R.color.base_state_blue
                } else if (user?.online == 1) {
                    color = R.color.base_state_green
                }
            }
            FriendListType.Killer -> {
                color = R.color.base_orange
            }
            else -> {}
        }
        // Until here, color holds a resource id, which ViewUtil.getColor turns into the returned
        // value.
        return ViewUtil.getColor(color)
    }

    @DrawableRes
    fun getFollowStateBg(): Int {
        // States 2, 5 and 8 get the gray solid background; 0, null and any other value get gold.
        val bgId: Int = if (fans_state == 2 || fans_state == 5 || fans_state == 8) {
            R.drawable.base_bg_gray_btn_solid
        } else {
            R.drawable.base_bg_gold_btn
        }
        return bgId
    }

    fun getFollowStateText(): String {
        // State 8 is tested apart from 2 and 5, so mutual follows get their own text.
        return if (fans_state == 2 || fans_state == 5) {
            ViewUtil.getString(R.string.friend_followed)
        } else if (fans_state == 8) {
            ViewUtil.getString(R.string.friend_followed_each_other)
        } else {
            ViewUtil.getString(R.string.friend_follow)
        }
    }

    fun isFollow(): Boolean {
        // Uses the same set of states as getFollowStateBg, so the button look and this check
        // agree.
        return fans_state == 2 || fans_state == 5 || fans_state == 8
    }

    fun isFollowEach(): Boolean {
        return fans_state == 8
    }

    fun isInBlacklist(): Boolean {
        // A null flag counts as not blacklisted.
        return in_blacklist == true
    }

    fun isNewFriend(): Boolean {
        // Only an is_new value of 1 counts; null or any other value does not.
        return user?.is_new == 1
    }


}
