/*
 * Wraps a dialog-cancel lambda in a named class that forwards each invocation to it unchanged.
 */
package com.mirera.module_base.helper

import android.content.DialogInterface

class CancelCallback(private val onCancel: ((DialogInterface) -> Unit)) : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        onCancel(it)
    }
}
