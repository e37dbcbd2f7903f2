/*
 * Ties a CompletableJob to an owner's lifecycle: on ON_DESTROY it cancels the job and unregisters
 * itself.
 */
package com.mirera.module_frame.ext

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import kotlinx.coroutines.CompletableJob

class JobCancelObserver(private val job: CompletableJob,private val owner: LifecycleOwner): LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        job.cancel()
        // Unregistering drops the lifecycle's reference to this observer once its work is done.
        owner.lifecycle.removeObserver(this)
    }

}
