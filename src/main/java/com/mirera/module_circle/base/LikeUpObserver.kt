/*
 * Mirrors the unlike path: an emitted feed id marks every matching loaded item as liked and raises
 * its like_num by one.
 */
package com.mirera.module_circle.base

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.Observer

class LikeUpObserver(
    private val scope: LifecycleCoroutineScope,
    private val adapter: CircleBaseListAdapter,
    private val control: CircleBaseControl
) : Observer<Any?> {

    override fun onChanged(p0: Any?) {
        // The emitted value must be a String feed id, and other types throw a ClassCastException.
        val data: String = p0 as String
        scope.launchWhenCreated {
            adapter.snapshot().withIndex()
                .filter { it.value?.let { value -> control.findFeedBean(value) }?.feed_info?.id == data }
                .forEach {
                    adapter.updateItem(it.index, it.value) { bean ->
                        bean?.let { value -> control.findFeedBean(value) }?.let { feedBean ->
                            feedBean.like_state = true
                            // A null count is treated as 0, so 5 becomes 6 and null becomes 1,
                            // with no upper limit.
                            feedBean.feed_info?.like_num =
                                (feedBean.feed_info?.like_num ?: 0L) + 1
                        }
                    }
                }
        }
    }
}
