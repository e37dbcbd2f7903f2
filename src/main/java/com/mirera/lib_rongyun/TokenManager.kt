package com.mirera.lib_rongyun

import com.mirera.module_frame.ext.SP

object TokenManager {

    var token = ""
    /**
     * token is held only in memory and starts empty in each process. tokenSp goes through SP under
     * key "rongyun_token" with "config".
     */
    var tokenSp by SP("rongyun_token", "", "config")
}
