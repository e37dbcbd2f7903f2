/*
 * Cancels the held Job when the observed lifecycle sends ON_DESTROY, which also cancels its child
 * coroutines.
 */
package com.mirera.module_frame.ext

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import kotlinx.coroutines.Job

class IoLifecycleObserver(private val job: Job) : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy()  {
         job.cancel()
    }
}
