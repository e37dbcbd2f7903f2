/*
 * Anchors dialogs with the base_Dialog style to the window bottom; overrides of onInitialize must
 * call super.
 */
package com.mirera.module_base.dialog

import android.content.Context
import android.view.Gravity
import androidx.annotation.CallSuper
import com.mirera.module_base.R

abstract class BaseBottomDialog(context: Context): SuperDialog(context, R.style.base_Dialog) {

    @CallSuper
    override fun onInitialize() {
        setWindowGravity(Gravity.BOTTOM)
    }


}
