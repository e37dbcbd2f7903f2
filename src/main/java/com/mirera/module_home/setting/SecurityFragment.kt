/*
 * Security settings screen whose two click handlers open pay-password or login-password routes,
 * but only after checkBindPhone finds a stored phone. onUserLoaded keeps the phone, and any
 * RESULT_OK returned to onActivityResult calls refresh.
 */
package com.mirera.module_home.setting

import android.app.Activity
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.db.bean.UserBean
import com.mirera.module_base.user.BaseUserFragment
import com.mirera.module_base.user.LoginManager
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_home.R
import kotlinx.android.synthetic.main.home_fragment_security.*

@Route(path = "/home/fragment/security")
class SecurityFragment : BaseUserFragment(R.layout.home_fragment_security) {
    // Empty until onUserLoaded runs, so clicks before then take the bind-phone route.
    private var phone = ""

    override fun onInitView() {
        gm.a(this, R.string.home_setting_security_title)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // The request code is not checked, so any OK result refreshes.
            refresh()
        }
    }

    override fun onUserLoaded(userBean: UserBean) {
        // A null phone is stored as empty, which checkBindPhone treats as unbound.
        this.phone = userBean.phone ?: ""
    }

    override fun onInitEvent() {
        cm_pay_pwd.singleClick {
            checkBindPhone {
                // A has_security of true picks the reset route; false or a null current user picks
                // the set route.
                if (LoginManager.currentUser?.has_security == true) {
                    gm.b("/home/fragment/reset_pay_pwd_get_sms")
                } else {
                    gm.b("/home/fragment/set_pay_password")
                }
            }
        }

        cm_login_pwd.singleClick {
            checkBindPhone {
                gm.b("/home/fragment/password/get_sms")
            }
        }
    }

    // Without a bound phone the user is sent to bind one first.
    private fun checkBindPhone(onHasPhone: () -> Unit = {}) {
        if (this.phone.isEmpty()) {
            gm.a("/home/fragment/bind_phone", requireActivity(), 0, arrayOf<Pair<String, Any?>>(), 2)
        } else {
            onHasPhone()
        }
    }

    override fun needUserInfo(): Boolean = true
}
