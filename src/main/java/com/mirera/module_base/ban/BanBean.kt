/*
 * A speak_lock of 2 or 3 selects a string resource, and any other value gives "". isBan is true
 * above 1, and a null speak_lock is read as 1.
 */
package com.mirera.module_base.ban

import androidx.annotation.Keep

import com.amap.api.mapcore.util.gm
import com.mirera.module_base.R

@Keep
data class BanBean(val speak_lock:Int?,
                   val speak_unlock_time:Long?){
    fun getBanText():String{
        return when(speak_lock){
            2 -> gm.i(R.string.base_ban_speak_forever)
            3 -> gm.a(R.string.base_ban_speak_date, gm.n(speak_unlock_time  ?: 0L))
            else -> ""
        }
    }

    fun isBan()  = (speak_lock ?: 1) > 1
}
