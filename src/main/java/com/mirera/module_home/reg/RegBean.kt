/*
 * The token a registration response carries; @Keep keeps its field for JSON mapping.
 */
package com.mirera.module_home.reg

import androidx.annotation.Keep

@Keep
data class RegBean(val token: String)
