/*
 * Gives numeric type codes to two kinds of dialog: common and store notice.
 */
package com.mirera.module_base.enumerate

enum class DialogType(val type:Int){
    COMMON(1),
    STORE_NOTICE(2)
}
