/*
 * Room entity caching a friend profile in friend_user_info, keyed by rong_cloud_user_id; the
 * nested privacy flags are ignored by Room and live only in memory.
 */
package com.mirera.module_friend.db

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.amap.api.mapcore.util.gm
import java.util.Calendar
import java.util.Date

@Keep
@Entity(tableName = "friend_user_info")
data class UserInfoEntity(
    @PrimaryKey var rong_cloud_user_id: String,
    var user_id: String? = "",
    var name: String? = "",
    var portrait: String? = "",
    var last_add_intimacy: Long? = 0L,
    @Ignore val privacy: Privacy? = null,
) {

    /**
     * Room needs this no-argument constructor because the ignored privacy parameter has no column
     * to fill it.
     */
    constructor() : this("", "", "", "", 0L, null)

    @Keep
    data class Privacy(
        var black_me: Int = 0,
        var only_chat_with_friend: Int = 0,
        var fans_state: Int = 1,
    ) {
        fun isBlackMe(): Boolean {
            return black_me == 1
        }

        fun isStrangerCanNotChat(): Boolean {
            // fans_state 为 8 时不受“仅好友可聊”限制
            return only_chat_with_friend == 1 && fans_state != 8
        }
    }

    /**
     * A null timestamp yields false, as does a false result from gm.e.
     */
    fun todayAddIntimacy(): Boolean {
        val lastAddIntimacy = last_add_intimacy
        return if (lastAddIntimacy == null) false
        else {
            if (gm.e(lastAddIntimacy)) {
                val instance = Calendar.getInstance()
                instance.time = Date(lastAddIntimacy)
                val hour1 = instance.get(Calendar.HOUR_OF_DAY)
                val currentTime = System.currentTimeMillis()
                val instance2 = Calendar.getInstance()
                instance2.time = Date(currentTime)
                val hour2 = instance2.get(Calendar.HOUR_OF_DAY)
                // True when the last add was at or after 06:00, or the current hour is before
                // 06:00; e.g. a last add at 05:30 and now 07:00 give hours 5 and 7, so false.
                hour1 >= 6 || hour2 < 6
            } else false
        }
    }

}
