/*
 * Runs a held suspend block on the given scope and returns its untyped, nullable result.
 */
package com.mirera.module_frame.ext

import kotlinx.coroutines.CoroutineScope

class WaitCoroutine(private val block: suspend CoroutineScope.() -> Any?) {
    suspend operator fun invoke(scope: CoroutineScope) : Any? {
        return  scope.block()
    }
}
