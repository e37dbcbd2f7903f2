/*
 * Success callback for an unlike request that posts the feed id to likeDownEvents, then clears the
 * in-flight flag.
 */
package com.mirera.module_circle.base

/** 点赞取消成功 **/
class LikeDownSuccess(private val feedId: String, private val viewModel: LikeViewModel) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        LikeViewModel.likeDownEvents.postValue(feedId)
        viewModel.likeInFlight.set(false)
    }
}
