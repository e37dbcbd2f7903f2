/*
 * Backs the chat screen. It pages message history from the conversation manager into the list base
 * class, loads the peer's profile from the API and caches it in the local friend database, and
 * tracks whether today's chat intimacy bonus was already given. Companion helpers take the view
 * model as an argument and use its scope and database. The send helpers hand their callbacks
 * straight to ChatManager. Set targetId before paging, refreshing or any intimacy check, because
 * all of them look up by it.
 */
package com.mirera.module_friend.chat

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.mirera.module_base.base.BaseListViewModel
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_base.db.helper.DbModelProperty
import com.mirera.module_base.sdk.location.LocationBean
import com.mirera.module_base.sdk.rongyun.ChatManager
import com.mirera.module_base.sdk.rongyun.bean.MessageBean
import com.mirera.module_friend.net.Apis
import com.mirera.module_friend.db.UserInfoDB
import com.mirera.module_friend.db.UserInfoEntity
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ChatViewModel : BaseListViewModel<Apis, MessageBean>() {
    /**
     * Friend database under the name db_friend; companion helpers reach it only through getDb.
     */
    private val db: UserInfoDB by DbModelProperty(UserInfoDB::class.java, "db_friend")
    val messageLiveData = MutableLiveData<MessageBean>()

    /**
     * Starts empty, so history, profile and intimacy lookups made before assignment all use an
     * empty id.
     */
    var targetId: String = ""

    companion object {
        fun onUserInfoLoaded(
            model: ChatViewModel,
            it: UserInfoEntity?
        ) {
            // Only a profile with a rong_cloud_user_id is posted and cached; a null profile or a
            // missing id is dropped without notice.
            if (it?.rong_cloud_user_id != null) {
                this@Companion.userInfoLiveData.postValue(it)
                // The insert runs on the IO dispatcher inside a transaction, so the database is
                // never touched on the main thread.
                model.viewModelScope.launch(Dispatchers.IO) {
                    getDb(model).runInTransaction(Runnable {
                        getDb(model).userInfoDao().insert(it)
                    })
                }
            }
        }

        /**
         * These LiveData live in the companion, so every ChatViewModel instance shares the same
         * two holders.
         */
        val booleanLiveData = MutableLiveData<Boolean>()
        val userInfoLiveData = MutableLiveData<UserInfoEntity>()
        private fun getDb(model: ChatViewModel): UserInfoDB {
            return model.db
        }

        suspend fun checkTodayIntimacy(model: ChatViewModel): Boolean {
            // Turns the IO lookup into a suspend result; a missing stored user resumes false, so
            // no record counts as not yet credited today.
            return suspendCoroutine { continuation ->
                model.viewModelScope.launch(Dispatchers.IO) {
                    val b =
                        getDb(model).userInfoDao().findByUserId(model.targetId)?.todayAddIntimacy()
                    continuation.resume(b ?: false)
                }
            }
        }

        fun updateIntimacyTime(model: ChatViewModel) {
            // Stamps last_add_intimacy with the current millis and saves it only if the user row
            // exists; otherwise nothing is written.
            model.viewModelScope.launch(Dispatchers.IO) {
                val now = System.currentTimeMillis()
                getDb(model).userInfoDao().findByUserId(model.targetId)?.let {
                    it.last_add_intimacy = now
                    getDb(model).runInTransaction(Runnable {
                        getDb(model).userInfoDao().update(it)
                    })
                }
            }
        }

        fun sendMsg(
            model: ChatViewModel,
            msg: String,
            targetId: String,
            onAttached: (message: MessageBean) -> Unit = {},
            onSuccess: (message: MessageBean) -> Unit = {},
            onError: (message: MessageBean) -> Unit = {}
        ) {
            ChatManager.instance.sendMsg(msg, targetId, onAttached, onSuccess, onError)
        }

        fun sendLocationMessage(
            model: ChatViewModel,
            targetId: String,
            location: LocationBean,
            onAttached: (message: MessageBean) -> Unit = {},
            onSuccess: (message: MessageBean) -> Unit = {},
            onError: (message: MessageBean) -> Unit = {}
        ) {
            // A null address or thumb is sent as an empty string; the coordinates and name go as
            // they are.
            ChatManager.instance.sendLocationMessage(
                targetId,
                location.lat,
                location.lon,
                location.name,
                location.address ?: "",
                location.thumb ?: "",
                onAttached,
                onSuccess,
                onError
            )
        }

        fun sendGiftMsg(
            model: ChatViewModel,
            targetId: String,
            nickname: String,
            giftName: String,
            giftImage: String,
            id: Int,
            total_price: Int,
            onAttached: (message: MessageBean) -> Unit,
            onSuccess: (message: MessageBean) -> Unit = {},
            onError: (message: MessageBean) -> Unit = {}
        ) {
            ChatManager.instance.sendGiftMsg(
                targetId,
                nickname,
                giftName,
                giftImage,
                id,
                total_price,
                onAttached,
                onSuccess,
                onError
            )
        }
    }

    override fun requestPage(page: Int, pageSize: Int): Deferred<BaseBean<*>> {
        val pageIndex = page
        // Wraps the callback history fetch in a Deferred. Success yields code 0 with the list. An
        // error callback or a missing conversation manager yields code -16 with null data, so the
        // caller always gets a result.
        return viewModelScope.async {
            suspendCoroutine<BaseBean<*>> { continuation ->
                ChatManager.instance.getConversationManager()?.getHistoryMessages(
                    targetId,
                    pageIndex,
                    { messageList, isRemoteMessage ->
                        continuation.resume(BaseBean<List<MessageBean>>(0, "", messageList))
                    },
                    { errorCode ->
                        continuation.resume(
                            BaseBean<List<MessageBean>>(
                                -16,
                                "",
                                null
                            )
                        )
                    }
                ) ?: continuation.resume(BaseBean<List<MessageBean>>(-16, "", null))
            }
        }
    }

    fun refreshUserInfo() {
        // Loads without a loading indicator; a successful result goes through onUserInfoLoaded,
        // which posts and caches it.
        getResult(
            getApi().getUserInfo("", targetId),
            showLoading = false,
            onSuccessCallBack = {
                onUserInfoLoaded(this@ChatViewModel, it)
            }
        )
    }

    /** Posts the conversation's unread count to ChatManager.unreadMsgEvent. */
    fun getUnreadCount(targetId: String) {
        // Unread count goes to a shared event on ChatManager, not to this view model's LiveData;
        // nothing is posted without a conversation manager.
        ChatManager.getConversationManager()?.getUnreadMessageCount(targetId) { ChatManager.unreadMsgEvent.postValue(it) }
    }

    /**
     * Ten messages per page.
     */
    override fun getPageSize(): Int = 10
    fun getPreloadThreshold(): Int = 5
}
