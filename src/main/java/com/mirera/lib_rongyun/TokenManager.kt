package com.mirera.lib_rongyun

import com.mirera.module_frame.ext.SP

object TokenManager {

    var token = ""
        set(value) {
            field = value
            if (value.isNotEmpty()) tokenSp = value
        }
    /**
     * token starts empty in each process; a non-empty token is also kept in tokenSp, which goes through SP under
     * key "rongyun_token" with "config".
     */
    var tokenSp by SP("rongyun_token", "", "config")

    /** 上次连接用过的 token */
    fun getCache(): String = tokenSp
}
