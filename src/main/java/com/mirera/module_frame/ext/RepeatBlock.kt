/*
 * Holds a suspend block and runs it on the supplied scope; ViewLifecycleCoroutine invokes it on
 * each repeat.
 */
package com.mirera.module_frame.ext

import kotlinx.coroutines.CoroutineScope

class RepeatBlock(private val block: suspend CoroutineScope.() -> Unit) {
    suspend operator fun invoke(scope:CoroutineScope){
        scope.block()
    }
}
