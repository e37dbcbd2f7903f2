/*
 * Lifecycle observer that dismisses its BaseCommonDialog once the owner reaches ON_DESTROY.
 * showCommonDialog attaches one to each dialog it shows, so the dialog is dismissed when its page
 * is destroyed.
 */
package com.mirera.module_base.ext

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.mirera.module_base.dialog.BaseCommonDialog

/**
 * 自动关闭弹窗观察者
 */
class AlertDialogLifecycleObserver(private val dialog: BaseCommonDialog) : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        dialog.dismiss()
    }
}
