/*
 * The token a login response carries; @Keep keeps its field for JSON mapping.
 */
package com.mirera.module_home.login

import androidx.annotation.Keep

@Keep
data class LoginBean(
    val token: String
)
