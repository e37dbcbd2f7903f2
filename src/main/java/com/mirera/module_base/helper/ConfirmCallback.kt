/*
 * Wraps a dialog-confirm lambda in a named class that forwards each invocation to it unchanged.
 */
package com.mirera.module_base.helper

import android.content.DialogInterface

class ConfirmCallback(private val onConfirm: ((DialogInterface) -> Unit)) : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        onConfirm(it)
    }
}
