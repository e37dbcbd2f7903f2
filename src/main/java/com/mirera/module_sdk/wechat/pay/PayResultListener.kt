/*
 * Callbacks for a payment's outcome: success, error with an optional message, or cancel.
 */
package com.mirera.module_sdk.wechat.pay

interface PayResultListener {
    fun onSuccess()
    fun onError(message: String?)
    fun onCancel()
}
