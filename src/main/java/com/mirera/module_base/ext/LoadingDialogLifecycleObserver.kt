/*
 * Lifecycle observer that showLoadingDialog attaches. It dismisses its BaseLoadingDialog on
 * ON_DESTROY but does not remove the dialog from the loading map.
 */
package com.mirera.module_base.ext

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.mirera.module_base.dialog.BaseLoadingDialog

/**
 * 自动销毁观察者
 */
class LoadingDialogLifecycleObserver(private val dialog: BaseLoadingDialog) : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        dialog.dismiss()
    }
}
