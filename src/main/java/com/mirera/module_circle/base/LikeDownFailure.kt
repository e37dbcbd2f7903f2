/*
 * Failure callback for an unlike request that clears the in-flight flag and returns false.
 */
package com.mirera.module_circle.base

/** 点赞取消失败 **/
class LikeDownFailure(private val viewModel: LikeViewModel) : (Throwable) -> Boolean {
    override fun invoke(it: Throwable): Boolean {
        viewModel.likeInFlight.set(false)
        return false
    }
}
