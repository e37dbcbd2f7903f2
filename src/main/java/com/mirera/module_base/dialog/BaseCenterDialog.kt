/*
 * Centres dialogs of a caller-chosen style in the window; overrides of onInitialize must call
 * super.
 */
package com.mirera.module_base.dialog

import android.content.Context
import android.view.Gravity
import androidx.annotation.CallSuper

abstract class BaseCenterDialog(context: Context, style: Int): SuperDialog(context, style) {

    @CallSuper
    override fun onInitialize() {
        setWindowGravity(Gravity.CENTER)
    }

}
