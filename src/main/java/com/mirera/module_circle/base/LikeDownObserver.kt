/*
 * Reacts to an unliked feed id by clearing like_state and lowering like_num on every loaded item
 * whose feed id matches.
 */
package com.mirera.module_circle.base

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.Observer
import kotlin.math.max

class LikeDownObserver(
    private val scope: LifecycleCoroutineScope,
    private val adapter: CircleBaseListAdapter,
    private val control: CircleBaseControl
) : Observer<Any?> {

    override fun onChanged(p0: Any?) {
        val data: String = p0 as String
        // Work is deferred until the lifecycle is at least CREATED.
        scope.launchWhenCreated {
            adapter.snapshot().withIndex()
                .filter { it.value?.let { value -> control.findFeedBean(value) }?.feed_info?.id == data }
                .forEach {
                    adapter.updateItem(it.index, it.value) { bean ->
                        bean?.let { value -> control.findFeedBean(value) }?.let { feedBean ->
                            feedBean.like_state = false
                            // The count drops by one but never goes below zero, so 5 becomes 4,
                            // while 0 or null becomes 0.
                            feedBean.feed_info?.like_num =
                                max((feedBean.feed_info?.like_num ?: 0L) -1, 0L)
                        }
                    }
                }
        }
    }
}
