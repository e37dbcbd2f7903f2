/*
 * Holds a suspend block and runs it with the passed scope as receiver.
 */
package com.mirera.module_frame.ext

import kotlinx.coroutines.CoroutineScope

class MainCoroutine1(private val block: suspend CoroutineScope.() -> Unit) {
    suspend operator fun invoke(scope: CoroutineScope)  = scope.block()
}
