/*
 * Holds a post's text, address, reminded and blacklisted user ids, location values and typed ext
 * entries. All fields are nullable, and @Keep keeps them from code shrinking.
 */
package com.mirera.module_circle.publish

import androidx.annotation.Keep

@Keep
data class PublishBean(val content: String?,
                       val address: String?,
                       val remind: List<Long>?,
                       val blacklist: List<Long>?,
                       val loc: List<Double>?,
                       val ext: List<Ext>?) {
    @Keep
    data class Ext(val type: Int?,
                   val str: String?
    )
}
