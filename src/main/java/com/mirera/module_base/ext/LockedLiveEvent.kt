/*
 * LiveData that holds back its current value from newly added observers while still delivering
 * later values to everyone. Each observer is wrapped. A shared pending flag is raised by every
 * observe call and cleared by every setValue or postValue. Each wrapper's delivered flag starts
 * true and becomes false after the wrapper's first pass-through. The wrappers map links caller
 * observers to their wrappers, so removal can unregister the object LiveData actually holds.
 */
package com.mirera.module_base.ext

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

class LockedLiveEvent<T> : MutableLiveData<T>() {
    private val wrappers = ConcurrentHashMap<Observer<in T>, WrapperObserver>()
    private val pending = AtomicBoolean(true)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // This raises pending for every observer, not only the new one, until the next value is
        // set.
        pending.set(true)
        val wrapper = WrapperObserver(false, observer)
        wrappers[observer] = wrapper
        super.observe(owner, wrapper)
    }

    override fun observeForever(observer: Observer<in T>) {
        pending.set(true)
        val wrapper = WrapperObserver(false, observer)
        wrappers[observer] = wrapper
        super.observeForever(wrapper)
    }

    override fun removeObserver(observer: Observer<in T>) {
        val removedWrapper = wrappers.remove(observer)
        // A null result means the argument is not a caller observer held in the map.
        if (removedWrapper !is Observer<*>) {
            // LiveData passes the wrapper itself when the owner is destroyed.
            wrappers.values.removeAll { it === observer }
            super.removeObserver(observer)
            return
        }
        super.removeObserver(removedWrapper as Observer<T>)
    }


    @MainThread
    override fun setValue(t: T?) {
        pending.set(false)
        super.setValue(t)
    }

    /**
     * pending is cleared at post time. LiveData's later main-thread setValue goes through the
     * override above and clears it again.
     */
    override fun postValue(value: T?) {
        pending.set(false)
        super.postValue(value)
    }

    /**
     * sticky wrappers skip the pending check. Every wrapper created in this class is non-sticky.
     */
    open inner class WrapperObserver(val sticky: Boolean, val delegate: Observer<in T>) :
        Observer<T> {
        val delivered = AtomicBoolean(true)

        /**
         * Example: A observes and value 5 is set, so pending is false and A receives 5. B then
         * registers, raising pending. LiveData's initial replay of 5 to B is dropped because B's
         * delivered flag is still true. The next set clears pending and reaches both A and B.
         */
        override fun onChanged(value: T) {
            if (pending.get() && !sticky) {
                // compareAndSet(false, false) only tests whether delivered is false; it never
                // changes the flag.
                if (delivered.compareAndSet(false, false)) {
                    delegate.onChanged(value)
                }
            } else {
                delivered.set(false)
                delegate.onChanged(value)
            }
        }
    }

}
