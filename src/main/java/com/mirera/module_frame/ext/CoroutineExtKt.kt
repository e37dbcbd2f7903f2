/*
 * Launches blocks on the IO or Main dispatcher in GlobalScope, so they outlive any screen and stop
 * only when the block ends or the returned Job is cancelled. waitFor just awaits and rethrows the
 * exception of a failed Deferred.
 */
package com.mirera.module_frame.ext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 后台（IO）协程
 */
@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
fun ioCoroutine(block: suspend CoroutineScope.() -> Unit): Job = GlobalScope.launch(Dispatchers.IO) {
    block()
}

/**
 * 主线程协程
 */
@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
fun main(block: suspend CoroutineScope.() -> Unit): Job = GlobalScope.launch(Dispatchers.Main) {
    block()
}

/**
 * 等待异步结果
 */
suspend fun <T> waitFor(deferred: Deferred<T>): T = deferred.await()
