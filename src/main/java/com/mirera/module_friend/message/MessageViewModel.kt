/*
 * Builds a paged conversation list for a chat screen and fills in each conversation's name and
 * portrait from a local user table or, when that table has no row, from a remote profile request.
 * requestPage turns the chat SDK's callback API into a Deferred with suspendCoroutine. The
 * Deferred completes with either the filled list or the SDK's error code. Every profile goes
 * through saveUser, which publishes it to userInfo and writes it to the database on the IO
 * dispatcher. currentUserInfo is shared by all instances and must be set by getRongCloudUserId
 * before requestPage will return a request.
 */
package com.mirera.module_friend.message

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseListViewModel
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_base.db.helper.DbModelProperty
import com.mirera.module_base.sdk.rongyun.ChatManager
import com.mirera.module_base.sdk.rongyun.ConversationBean
import com.mirera.module_base.sdk.rongyun.bean.MessageBean
import com.mirera.module_base.user.LoginManager
import com.mirera.module_friend.R
import com.mirera.module_friend.db.UserInfoDB
import com.mirera.module_friend.db.UserInfoEntity
import com.mirera.module_friend.net.Apis
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class MessageViewModel : BaseListViewModel<Apis, ConversationBean>() {

    /**
     * Each use of this database in the class runs on Dispatchers.IO, either through launch or
     * through withContext.
     */
    private val db by DbModelProperty(UserInfoDB::class.java, "db_friend")

    var userInfo: MutableLiveData<UserInfoEntity> = MutableLiveData()
    var userIdData: MutableLiveData<String> = MutableLiveData()

    companion object {
        // Held in the companion, so every instance sees it. It is set only in getRongCloudUserId,
        // and only when the requested id equals LoginManager.getUserId().
        val currentUserInfo: MutableLiveData<UserInfoEntity> = MutableLiveData()
    }

    /**
     * Publishes the user and stores it locally; users without a Rong Cloud ID are ignored.
     */
    private fun saveUser(entity: UserInfoEntity?) {
        entity?.apply {
            // Because apply is inline, this return leaves saveUser itself and not just the lambda.
            if (rong_cloud_user_id.isNullOrEmpty()) return
            userInfo.value = entity
            viewModelScope.launch(Dispatchers.IO) {
                db.insertUser(entity)
            }
        }
    }

    private fun UserInfoDB.insertUser(entity: UserInfoEntity) {
        // The transaction makes the delete and insert one step, so readers never see the user
        // missing. When user_id is null nothing is deleted, and the insert may add another row for
        // the same person.
        runInTransaction {
            entity.user_id?.let {
                userInfoDao().deleteByUserId(it)
            }
            userInfoDao().insert(entity)
        }
    }

    override fun getPageSize(): Int = 10

    override fun requestPage(params: Int, page: Int): Deferred<BaseBean<*>>? {
        // The SDK receives params as its page index; page is not passed on.
        val pageIndex = (params as Number).toInt()
        // Null is returned without calling the SDK until the current user's profile is known.
        if (currentUserInfo.value == null) return null
        if (ChatManager.getConversationManager() == null) return null
        return viewModelScope.async {
            // The continuation is resumed by one of the two callbacks: the success path after the
            // list is built, or the failure path with the SDK's code.
            return@async suspendCoroutine<BaseBean<*>> {
                ChatManager.getConversationManager()?.getConversationList(pageIndex,
                    { conversationList: List<ConversationBean>, hasMore: Boolean ->
                        viewModelScope.launch(Dispatchers.IO) {
                            // Building the list moves to IO because the DAO lookups below block.
                            val list = arrayListOf<ConversationBean>()
                            conversationList.forEach {
                                // The other party is chosen this way. If targetId is the user's
                                // own id "A" and senderUserId is "B", the lookup uses "B";
                                // otherwise it uses targetId.
                                val targetUserId =
                                    if (it.targetId == currentUserInfo.value?.rong_cloud_user_id) {
                                        it.senderUserId
                                    } else {
                                        it.targetId
                                    }
                                val fid = targetUserId
                                if (!fid.isNullOrEmpty()) {
                                    val temp = db.userInfoDao().findByRongCloudUserId(fid)
                                    // With no local record, the profile is fetched and saved for
                                    // later pages; this item is added before it comes.
                                    if (temp == null) {
                                        getResult(
                                            getApi().getUserInfo(
                                                "", fid
                                            ),
                                            onSuccessCallBack = { userInfo ->
                                                saveUser(
                                                    userInfo?.apply {
                                                        if (rong_cloud_user_id.isNullOrEmpty()) {
                                                            // The requested id is filled in when the response
                                                            // lacks one. Without it saveUser would drop the
                                                            // profile, and a later findByRongCloudUserId(fid)
                                                            // would not find it.
                                                            rong_cloud_user_id = fid
                                                        }
                                                    }
                                                )
                                                // a row not yet shown takes the name at once; one shown is named by the page's observer
                                                if (userInfo != null) with(it) {
                                                    localUserId = userInfo.user_id
                                                    senderUserName = userInfo.name
                                                    portraitUrl = userInfo.portrait
                                                }
                                            }
                                        )
                                    }
                                    if (temp != null) {
                                        with(it) {
                                            localUserId = temp.user_id
                                            senderUserName = temp.name
                                            portraitUrl = temp.portrait
                                        }
                                    }
                                }
                                // Every conversation is kept in SDK order, including those with a
                                // blank id, which stay unnamed.
                                list.add(it)
                            }
                            it.resume(
                                BaseBean(0, "", list)
                            )

                        }
                    },
                    { code: Int ->
                        it.resume(
                            BaseBean<List<ConversationBean>>(code, "", null)
                        )
                    }
                )
                // The unread total is refreshed as soon as the list request starts, not after its
                // callback runs.
                ChatManager.refreshTotalUnreadCount()
            }
        }
    }

    /**
     * 获取融云ID
     *
     * @param userId 用户ID
     */
    fun getRongCloudUserId(userId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // The cached row is published first so the screen has data before the network result
            // arrives.
            db.userInfoDao().findByUserId(userId)?.run {
                if (userId == LoginManager.getUserId()) {
                    currentUserInfo.postValue(this)
                }
            }
            getResult(getApi().getUserInfo(userId, ""), onSuccessCallBack = {
                it?.apply {
                    // Forces the stored user_id to the requested id, whatever the response held.
                    user_id = userId
                    // For the logged-in user, the login account's icon takes priority and the
                    // fetched portrait is only the fallback.
                    if (userId == LoginManager.getUserId()) portrait = LoginManager.currentUser?.icon ?: portrait
                    saveUser(this)
                    // This post is not tied to saveUser: it happens even when saveUser drops a
                    // profile with no Rong Cloud ID.
                    if (userId == LoginManager.getUserId()) {
                        currentUserInfo.postValue(this)
                    }
                }
            })
        }
    }

    suspend fun removeConversation(targetId: String): BaseBean<String> {
        return withContext(Dispatchers.IO) {
            suspendCoroutine<BaseBean<String>> {
                // Resumes with code 0 and the targetId on success. On SDK failure, or when there
                // is no conversation manager, it resumes with code -10 and the delete-failed text.
                ChatManager.getConversationManager()?.clearConversation(
                    targetId,
                    {
                        it.resume(BaseBean(code = 0, data = targetId))
                    },
                    {
                        it.resume(
                            BaseBean(
                                code = -10,
                                message = gm.i(R.string.friend_del_failed)
                            )
                        )
                    }
                ) ?: it.resume(BaseBean(code = -10, message = gm.i(R.string.friend_del_failed)))
            }
        }
    }

    /**
     * Rebuilds the sender's profile from the message. The local user_id is looked up by Rong Cloud
     * ID so insertUser replaces the existing row; with no match user_id is null and nothing is
     * deleted. An empty senderUserId makes saveUser ignore the entity.
     */
    fun updateInfoFromMessage(message: MessageBean) {
        viewModelScope.launch {
            saveUser(
                UserInfoEntity(
                    rong_cloud_user_id = message.senderUserId ?: "",
                    user_id = withContext(Dispatchers.IO) {
                        db.userInfoDao().findByRongCloudUserId(message.senderUserId ?: "")
                    }?.user_id,
                    name = message.nickname,
                    portrait = message.portraitUrl
                )
            )
        }
    }
}
