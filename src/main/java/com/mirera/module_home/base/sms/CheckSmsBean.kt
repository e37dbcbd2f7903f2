/*
 * Verification response with a token and a certificate. @Keep stops shrinking tools from removing
 * or renaming it.
 */
package com.mirera.module_home.base.sms

import androidx.annotation.Keep

@Keep
data class CheckSmsBean(
    val token: String,
    val certificate: String
) {

}
