/*
 * Failure callback for a like request that clears the in-flight flag and returns false.
 */
package com.mirera.module_circle.base

/** 点赞失败 **/
class LikeUpFailure(private val viewModel: LikeViewModel) : (Throwable) -> Boolean {
    override fun invoke(it: Throwable): Boolean {
        viewModel.likeInFlight.set(false)
        return false
    }
}
