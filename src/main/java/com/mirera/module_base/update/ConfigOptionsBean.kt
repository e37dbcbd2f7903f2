/*
 * Holds config options, defaulting to an empty allowed-domain list and an empty rank URL.
 */
package com.mirera.module_base.update

import androidx.annotation.Keep

@Keep
data class ConfigOptionsBean(
    val domain_allow: List<String> = emptyList(),
    val rank_url: String = ""
)
