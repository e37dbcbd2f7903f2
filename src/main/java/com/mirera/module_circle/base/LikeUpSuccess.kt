/*
 * Success callback for a like request that posts the feed id to likeUpEvents, then clears the
 * in-flight flag.
 */
package com.mirera.module_circle.base

/** 点赞成功 **/
class LikeUpSuccess(private val feedId: String, private val viewModel: LikeViewModel) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        LikeViewModel.likeUpEvents.postValue(feedId)
        viewModel.likeInFlight.set(false)
    }
}
