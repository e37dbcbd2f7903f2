/*
 * Base for fragments whose user-attribute edits cost items or currency. When the current user
 * loads, it asks the server for the edit cost through a lazily created UserInfoEditModel.
 * observeData then passes each cost posted to consumeInfo to the subclass's showConsumeInfo.
 */
package com.mirera.module_home.setting.userinfo

import androidx.annotation.LayoutRes
import com.amap.api.mapcore.util.gm
import com.amap.api.mapcore.util.a
import com.amap.api.mapcore.util.d
import com.mirera.module_base.pay.OrderPayFragment
import com.mirera.module_home.R

abstract class UserConsumeFragment(@LayoutRes layoutId: Int = -1) : OrderPayFragment(layoutId) {
    /**
     * Created on first use, so the request in loadCurrentUser and the observer in observeData
     * share one model.
     */
    private val _editModel by lazy { createViewModel(UserInfoEditModel::class.java) }


    fun getEditModel(): UserInfoEditModel = _editModel

    override fun loadCurrentUser() {
        super.loadCurrentUser()
        val model = getEditModel()
        model.getResult(model.api.getEditUserConsume(), model.consumeInfo)
    }

    fun showRechargeDialog(title: String) {
        gm.a(this, title,
            confirmTxt = R.string.base_to_recharge,
            confirmListener = {
                it.dismiss()
                gm.d("/home/fragment/recharge")
            },
            cancelTxt = R.string.home_user_edit_give_up
        )
    }

    override fun observeData() {
        super.observeData()
        getEditModel().consumeInfo.observe(this, {
            showConsumeInfo(it)
        })
    }

    /**
     * Gets the costs and cooldowns; for example, Cd.Info.time() gives 0 once end_time has passed,
     * so canEdit() is true.
     */
    abstract fun showConsumeInfo(bean: EditUserConsumeBean)
}
