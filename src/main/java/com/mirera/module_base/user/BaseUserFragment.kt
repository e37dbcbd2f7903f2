/*
 * Base fragment for pages showing the logged-in user. loadData fetches the current login user
 * through the view model, and each observed user is stored in the shared companion field before
 * the subclass's onUserLoaded runs. MQTT messages of types 11 and 1 both reload user info through
 * refresh, which subclasses may override.
 */
package com.mirera.module_base.user

import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import com.mirera.module_base.base.BaseVmFragment
import com.mirera.module_base.db.bean.UserBean
import com.mirera.module_base.mqtt.MqttMsgBean
import com.mirera.module_base.mqtt.MqttViewModel

abstract class BaseUserFragment : BaseVmFragment<UserModel> {

    companion object {
        /**
         * Shared by all instances; holds the last user delivered to any fragment of this type.
         */
        var currentUser: UserBean? = null

        // region companion static methods for observers
        fun handleUserUpdate(fragment: BaseUserFragment, user: UserBean) {
            currentUser = user
            fragment.onUserLoaded(user)
        }

        fun handleError(fragment: BaseUserFragment, e: Throwable) {

        }

        fun onMqttMessage(fragment: BaseUserFragment, bean: MqttMsgBean?) {
            fragment.refresh()
        }

        fun onMqttRefresh(fragment: BaseUserFragment, bean: MqttMsgBean?) {
            fragment.refresh()
        }
        // endregion
    }

    constructor() : super(-1, true)
    constructor(@LayoutRes layoutId: Int) : super(layoutId, true)
    abstract fun onUserLoaded(user: UserBean)

    override fun usesActionBarLayout(): Boolean = false

    @CallSuper
    override fun observeData() {
        // These observers are bound to this fragment's lifecycle, so subclasses overriding this
        // must call super to keep user and MQTT updates flowing.
        UserModel.currentUser.observe(this) { user -> handleUserUpdate(this, user) }
        viewModel.error.observe(this) { e -> handleError(this, e) }

        MqttViewModel.observeByType(11, this) { recvBean ->
            onMqttMessage(this, recvBean)
        }
        MqttViewModel.observeByType(1, this) { recvBean ->
            onMqttRefresh(this, recvBean)
        }
    }

    /** Whether the page's first load is the logged-in user. */
    open fun needUserInfo(): Boolean = true

    override fun loadData() {
        if (needUserInfo()) loadCurrentUser()
    }

    @CallSuper
    open fun loadCurrentUser() {
        viewModel.getCurrentLoginUser()
    }

    open fun refresh() {
        viewModel.getUserInfo()
    }
}
