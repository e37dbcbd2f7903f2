/*
 * Restarts the block each time the fragment's view lifecycle reaches minActiveState, cancelling it
 * whenever the lifecycle drops below.
 */
package com.mirera.module_frame.ext

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope

class ViewLifecycleCoroutine(private val fragment: Fragment,private val  minActiveState: Lifecycle.State, private val block: suspend CoroutineScope.() -> Unit) {
    suspend operator fun invoke() {
        // Needs a created view, since viewLifecycleOwner throws otherwise; suspends until that
        // lifecycle is destroyed.
        fragment.viewLifecycleOwner.lifecycle.repeatOnLifecycle(minActiveState){
            RepeatBlock(block)(this)
        }
    }
}
