/*
 * Holds the logged-in user's state: a shared LiveData for the current user, a database handle, and
 * server calls for user info and logout. getCurrentLoginUser reads the stored user or falls back
 * to getUserInfo, which saves the fetched user through update and then calls connectServices.
 * Database work and logout cleanup go through asyncAndLock, so they run one at a time on the IO
 * dispatcher.
 */
package com.mirera.module_base.user

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_base.db.DB
import com.mirera.module_base.db.bean.UserBean
import com.mirera.module_base.db.helper.DbModelProperty
import com.mirera.module_base.exceptions.BusinessException
import com.mirera.module_base.net.Apis
import com.mirera.module_base.sdk.push.JPushInterface
import com.mirera.module_base.sdk.rongyun.ChatConnectManager
import com.mirera.module_base.sdk.rongyun.ConnectStatus
import com.mirera.module_frame.ext.ContextManager
import com.mirera.module_frame.ext.toast
import com.mirera.module_frame.net.utils.KResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.Deferred

/**
 * 用户信息 viewModel
 */
class UserModel : BaseViewModel<Apis>() {

    /**
     * Because it lives in the companion, all UserModel instances and observers share one value; it
     * is set with postValue from background threads.
     */
    companion object {
        /**
         * 当前登录的用户信息
         */
        val currentUser: MutableLiveData<UserBean> = MutableLiveData()
    }

    /**
     * Closed in onCleared, so it must not be touched after the model is cleared.
     */
    internal val db: DB by DbModelProperty(DB::class.java, "db_name")

    //退出登录返回结果
    val logoutResult = MutableLiveData<BaseBean<Any>>()
    //错误信息
    val error = MutableLiveData<Throwable>()

    /**
     * Serializes every block passed to asyncAndLock, including inserts from update, the
     * current-user lookup and the logout cleanup.
     */
    private val actionMutex = Mutex()

    fun getUserInfo() {
        viewModelScope.launch {
            api.getUserInfo(LoginManager.getInstance().getToken())
                .result {
                    when (it.code) {
                        //账户已过期、账户未登录
                        -11, -5 -> {
                            LoginManager.getInstance().logout()
                            toast(it.message)
                            gm.c("/home/fragment/login")
                            KResult.failure(BusinessException(it.code, it.message,it))
                        }
                        0 -> KResult.success(it)
                        else -> KResult.failure(BusinessException(it.code, it.message,it))
                    }
                }.onSuccess {
                    it.data?.apply {
                        // The fetched user is given the stored token so that findUserByToken can
                        // later find its row.
                        token = LoginManager.getInstance().getToken()
                        update(this)
                        currentUser.postValue(this)
                        connectServices(this)
                    }
                }.onFailure {
                    error.postValue(it)
                }
        }

    }

    /**
     * 保存当前用户，并写入数据库
     */
    fun update(userBean: UserBean) {
        LoginManager.getInstance().setCurrentUser(userBean)
        gm.a {
            asyncAndLock {
                db.runInTransaction {
                    // Insert failures are only printed; the in-memory current user was already set
                    // above either way.
                    try {
                        db.getUserDao().insertUsers(userBean)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        db.close()
    }
    //在 IO 线程中加锁依次执行 action
    fun asyncAndLock(action:()-> Unit){
        // Launched in viewModelScope, so actions still pending are cancelled when the model is
        // cleared.
        viewModelScope.launch(Dispatchers.IO) {
            actionMutex.withLock {
                action.invoke()
            }
        }
    }
    /**
     * 登录成功后，连接服务
     */
    fun connectServices(userInfo: UserBean?) {
        val chatConnectManager = ChatConnectManager.getInstance()
        val connectStatus = chatConnectManager.connectStatus.value
        // While chat is connected or connecting, both the chat connect and the alias setup are
        // skipped, so a second connect is not started.
        if (connectStatus != ConnectStatus.CONNECTED && connectStatus != ConnectStatus.CONNECTING) {
            chatConnectManager.connect(userInfo?.rc_token)
            val userId = LoginManager.getInstance().getUserId()
            // The alias is set only for a non-empty user id, and it is skipped when the lookup
            // returns null.
            if (userId.isNotEmpty()) {
                val jPush =
                    gm.a("/sdk/jpush", ContextManager.getContext()) as JPushInterface?
                jPush?.setAlias(userId)
            }
        }
    }

    /**
     * Runs the database lookup under the same lock as the inserts and the logout cleanup.
     */
    fun getCurrentLoginUser() = asyncAndLock(GetCurrentLoginUserAction(this))

    /** 退出登录：服务端登出成功后清除本地登录状态 */
    fun logout() {
        (api.logout() as Deferred<BaseBean<Any>>).getResult(onSuccessResult = LogoutCallback(this))
    }
}
