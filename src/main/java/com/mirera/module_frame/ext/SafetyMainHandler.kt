/*
 * Main-looper Handler that observes the given lifecycle from construction and clears its whole
 * queue when that lifecycle is destroyed.
 */
package com.mirera.module_frame.ext

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

/**
 * 处理生命周期感知的问题
 */
class SafetyMainHandler(lifecycleOwner: LifecycleOwner) : Handler(Looper.getMainLooper()),
    LifecycleObserver {

    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // A null token matches every pending callback and message.
        removeCallbacksAndMessages(null)
    }
}
