/*
 * Holds a suspend block and runs it, with the caller's scope as receiver, when invoked.
 */
package com.mirera.module_frame.ext

import kotlinx.coroutines.CoroutineScope

class MainCoroutine2(private val block: suspend CoroutineScope.() -> Unit) {
    suspend operator fun invoke(scope: CoroutineScope) {
        scope.block()
    }
}
