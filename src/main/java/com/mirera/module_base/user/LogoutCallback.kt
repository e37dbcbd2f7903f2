/*
 * Handles the server's logout reply. On the model's locked IO worker it deletes the token's user
 * row, clears login state, publishes the reply and disconnects chat.
 */
package com.mirera.module_base.user

import com.amap.api.mapcore.util.gm
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_base.sdk.rongyun.ChatConnectManager

class LogoutCallback(private val model: UserModel) : (BaseBean<Any>?)->Unit{

    override fun invoke(it: BaseBean<Any>?) {
        model.asyncAndLock {
            model.db.runInTransaction {
                // The row is looked up by token, so this lookup runs before the logout() call
                // below.
                val userBean = model.db.getUserDao().findUserByToken(LoginManager.getInstance().getToken())
                userBean?.let {model.db.getUserDao().deleteUsers(it)}
            }
            LoginManager.getInstance().logout()
            gm.a(model, "退出登录成功")
            model.logoutResult.postValue(it)
            ChatConnectManager.getInstance().connectManager?.disconnect()
        }
    }
}
