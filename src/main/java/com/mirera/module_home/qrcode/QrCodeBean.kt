/*
 * Holds optional store and room ids plus lock and type flags, with helpers that report true only
 * for a flag equal to 1.
 */
package com.mirera.module_home.qrcode

import androidx.annotation.Keep

@Keep
data class QrCodeBean(
    val store_id: Long? = null,
    val room_id: Long? = null,
    val lock: Int? = null,
    val type: Int? = null,
) {

    fun needCard(): Boolean{
        // A null lock skips this block and yields false, as do values like 0 or 2.
        lock?.let {
            return it == 1
        }
        return false
    }

    fun isPad(): Boolean{
        type?.let {
            return it == 1
        }
        return false
    }

    override fun toString(): String {
        return "QrCodeBean(store_id=$store_id, room_id=$room_id, lock=$lock, type=$type)"
    }

}
