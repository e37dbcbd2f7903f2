/*
 * Sends a share as chat messages through ChatManager, picking the message kind from the bean's
 * type and reporting back through the onSuccess and onError callbacks. Game shares parse the
 * bean's extra as a GameMsg and send it, plus any leave message, to each non-null user id. Team
 * shares handle one user at a time inside a suspending block, waiting for a send to report back
 * and then pausing before the next user. Image shares go to a single user id. Other types call no
 * callback at all.
 */
package com.mirera.module_friend.share

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.google.gson.Gson
import com.mirera.module_base.friend.FriendShareBean
import com.mirera.module_base.friend.FriendShareInterface
import com.mirera.module_base.friend.FriendShareType
import com.mirera.module_base.sdk.rongyun.ChatManager
import com.mirera.module_base.sdk.rongyun.bean.GameMsg
import com.mirera.module_friend.R
import kotlinx.coroutines.delay
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * ARouter registers this implementation under the path, so callers can look it up by route instead
 * of by class.
 */
@Route(path = "/friend/share")
class FriendShare : FriendShareInterface {
    /**
     * Nothing needs setting up, so the method is empty.
     */
    override fun init(context: Context?) {
    }

    override fun share(
        friendShareBean: FriendShareBean,
        onSuccess: () -> Unit,
        onCancel: () -> Unit,
        onError: (String?) -> Unit
    ) {
        when (friendShareBean.type) {
            FriendShareType.GAME -> {
                val jsonData = friendShareBean.extra
                val gameMsg = try {
                    Gson().fromJson(jsonData, GameMsg::class.java)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    // A malformed extra ends the share by calling onError. A
                    // null result, which Gson returns for empty input, does the same.
                    onError(gm.i(R.string.base_share_failed))
                    return
                } ?: run {
                    onError(gm.i(R.string.base_share_failed))
                    return
                }
                val rongCloudUserIdList = friendShareBean.rongCloudUserIdList
                val id = gameMsg.id
                // Missing text fields are sent as empty strings rather than null.
                val title = gameMsg.title ?: ""
                val imageUrl = gameMsg.imageUrl ?: ""
                val store = gameMsg.store ?: ""
                val room = gameMsg.room ?: ""
                val leaveMessage = friendShareBean.leaveMessage
                // A null id list sends nothing but still reaches onSuccess. Null ids are skipped,
                // and each user gets the game message followed by the leave message when one is
                // given.
                rongCloudUserIdList?.filterNotNull()?.forEach { targetId ->
                    ChatManager.instance.sendGameMessage(
                        targetId = targetId, id = id, title = title, imageUrl = imageUrl,
                        store = store, room = room, {

                        }, {

                        }, {

                        }
                    )
                    if (!leaveMessage.isNullOrEmpty()) {
                        ChatManager.instance.sendMsg(
                            leaveMessage,
                            targetId,
                            {

                            }
                        )
                    }
                }
                // onSuccess runs as soon as the sends are requested, without waiting for any send
                // callback.
                onSuccess()
            }
            FriendShareType.TEAM -> {
                // A null list ends the share without calling onSuccess or onError.
                val rongCloudUserIdList = friendShareBean.rongCloudUserIdList ?: return
                val title = friendShareBean.title
                val image = friendShareBean.image
                // A missing or non-numeric extra gives team id 0.
                val teamId = friendShareBean.extra?.toLongOrNull() ?: 0L
                val leaveMessage = friendShareBean.leaveMessage
                gm.a {
                    rongCloudUserIdList.filterNotNull().forEach { userId ->
                        val hasMessage = !leaveMessage.isNullOrEmpty()
                        // Suspends until a send reports back and yields how many messages this
                        // user got. That is 1 for the team message alone and 2 when a leave
                        // message follows, so three users with a leave message wait 400 ms each,
                        // 1200 ms in all.
                        val msgCount = suspendCoroutine<Int> { continuation ->
                            ChatManager.instance.sendTeamMessage(
                                userId,
                                title ?: "",
                                image ?: "",
                                teamId,
                                {

                                },
                                {
                                    // Without a leave message the team message is the last send,
                                    // so either of its last two callbacks ends the wait.
                                    if (!hasMessage) continuation.resume(1)
                                },
                                {
                                    if (!hasMessage) continuation.resume(1)
                                }
                            )
                            if (hasMessage) {
                                // Sent right after the team message is requested. Its last two
                                // callbacks then end the wait instead of the team message's.
                                ChatManager.instance.sendMsg(
                                    leaveMessage.orEmpty(),
                                    userId,
                                    {

                                    },
                                    {
                                        if (hasMessage) continuation.resume(2)
                                    },
                                    {
                                        if (hasMessage) continuation.resume(2)
                                    }
                                )
                            }
                        }
                        // Space out the sends: 200 ms for each message sent to this user
                        delay(msgCount * 200L)
                    }
                    // Reached only after every user has been handled and paused for, so onSuccess
                    // fires once at the end.
                    gm.b {
                        onSuccess()
                    }
                }
            }
            FriendShareType.IMAGE -> {
                // Only the single user id is used here. A missing id or image becomes an empty
                // string.
                val userId = friendShareBean.rongCloudUserId ?: ""
                val image = friendShareBean.image ?: ""
                // Unlike the game branch, the result waits for the send's own callbacks. The
                // second calls onSuccess, the fourth calls onError, and the two-argument third one
                // is ignored.
                ChatManager.instance.sendImageMessage(
                    image,
                    userId,
                    {

                    },
                    {
                        onSuccess()
                    },
                    { _, _ ->

                    },
                    {
                        onError(gm.i(R.string.base_share_failed))
                    }
                )
            }
            else -> {
            }
        }
    }
}
