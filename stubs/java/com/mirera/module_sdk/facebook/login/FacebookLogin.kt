// Stand-in for Facebook sign-in: no Facebook login service is reachable here, so every sign-in answers with an error
// and no access token is ever produced.
package com.mirera.module_sdk.facebook.login

import android.content.Context
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.mirera.module_base.sdk.login.FacebookLoginInterface

@Route(path = "/sdk/login/facebook")
class FacebookLogin : FacebookLoginInterface {
    override fun init(context: Context) {
    }

    override fun attachFragment(fragment: Fragment) {
    }

    override fun login(onSuccess: (id: String, accessToken: String) -> Unit, onCancel: () -> Unit, onError: (String?) -> Unit) {
        onError("Facebook sign-in is unavailable")
    }
}
