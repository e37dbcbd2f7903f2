/*
 * Finds an ISO country code for an Address, using the address's own code first.
 */
package com.mirera.module_base.sdk.location

import android.location.Address
import java.util.Locale

/**
 * 地址没有国家代码时按国家名查 ISO 代码，查不到为 ""
 */
fun Address.lookupCountryCode(): String {
    countryCode?.takeIf { it.isNotEmpty() }?.let { return it }
    val name = countryName ?: return ""
    return Locale.getISOCountries().firstOrNull { code ->
        val country = Locale("", code)
        // A name matches if it equals the display name in the address's locale, the default
        // locale, English or Chinese, ignoring case.
        listOf(locale ?: Locale.getDefault(), Locale.getDefault(), Locale.ENGLISH, Locale.CHINESE)
            .any { country.getDisplayCountry(it).equals(name, ignoreCase = true) }
    } ?: ""
}
