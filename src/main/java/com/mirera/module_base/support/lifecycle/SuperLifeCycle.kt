/*
 * Adapts an ILifecycle to an androidx LifecycleObserver: each method runs when the observed
 * Lifecycle emits the matching event and forwards the call to the wrapped object. Nothing is
 * relayed until the instance is registered with Lifecycle.addObserver.
 */
package com.mirera.module_base.support.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * 生命周期观察者，把各生命周期事件转发给 [ILifecycle]。
 *
 * @see ILifecycle
 */
class SuperLifeCycle(
    private val lifecycle: ILifecycle
) : LifecycleObserver, ILifecycle {
    /**
     * The class itself implements ILifecycle, so these methods can also be called directly with
     * the same forwarding.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy() {
        lifecycle.onDestroy()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun onPause() {
        lifecycle.onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResume() {
        lifecycle.onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    override fun onStart() {
        lifecycle.onStart()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    override fun onStop() {
        lifecycle.onStop()
    }
}
