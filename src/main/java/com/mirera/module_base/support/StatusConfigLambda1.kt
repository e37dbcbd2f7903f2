/*
 * No-op (StatusManager, View) function, used as createStatusManager's default retry action.
 */
package com.mirera.module_base.support

import android.view.View
import com.mirera.module_frame.view.StatusManager

object StatusConfigLambda1 : (StatusManager, View) -> Unit {
    override fun invoke(manager: StatusManager, view: View) {
    }
}
