/*
 * Exception carrying a numeric code and a message. The cause-only constructor leaves code at 0 and
 * copies the cause's message.
 */
package com.mirera.module_base.exceptions

class ApiException: Exception {
    var code: Int = 0
    var msg: String? = null

    constructor(e: Throwable) : super(e) {
        this.msg = e.message
    }

    constructor(cause: Throwable, code: Int, showMsg: String) : super(showMsg, cause) {
        this.code = code
        this.msg = showMsg
    }
}
