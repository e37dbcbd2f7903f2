/*
 * Exception whose code starts at 1 and whose displayMessage copies showMsg.
 */
package com.mirera.module_base.exceptions

class NetWorkException(showMsg: String) : Exception(showMsg) {
    var code: Int = 1
    var displayMessage: String? = showMsg

}
