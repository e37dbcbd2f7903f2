/*
 * Exception holding a code, a message and an optional payload. Every parameter has a default.
 */
package com.mirera.module_base.exceptions

class BusinessException @JvmOverloads constructor(var code: Int = 0, var msg: String = "", var data: Any? = null) : Exception(msg)
