/*
 * Looks up the Google login provider once, on first use, and reports it as available if the result
 * is non-null.
 */
package com.mirera.module_base.sdk

import com.amap.api.mapcore.util.gm
import com.mirera.module_base.sdk.login.GoogleLoginInterface

object Platform {
    val instance: Platform get() = this

    private val googleLogin: Lazy<GoogleLoginInterface?> = lazy {
        // A non-null result of another type throws ClassCastException.
        gm.a("/sdk/login/google") as GoogleLoginInterface?
    }

    fun isGoogleLoginAvailable() = googleLogin.value != null

}
