/*
 * Callbacks for a share's outcome: success, error with an optional message, or cancel.
 */
package com.mirera.module_sdk.wechat.share

interface ShareResultListener {
    fun onSuccess()
    fun onError(message:String?)
    fun onCancel()
}
