/*
 * Applies a follow-state change to every loaded list item whose author matches the changed user,
 * copying fans_state into that item's follow_state inside a lifecycle-bound coroutine.
 */
package com.mirera.module_circle.base

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.Observer
import com.mirera.module_circle.follow.FollowStateBean

class FollowStateObserver(
    private val scope: LifecycleCoroutineScope,
    private val adapter: CircleBaseListAdapter,
    private val control: CircleBaseControl
) : Observer<Any?> {

    override fun onChanged(p0: Any?) {
        // The emitted value must be a FollowStateBean, and any other type throws a
        // ClassCastException here.
        val data: FollowStateBean = p0 as FollowStateBean
        scope.launchWhenCreated{
            adapter.snapshot().withIndex()
                .filter {
                    val authorInfo = it.value?.let { value -> control.findFeedBean(value) }?.author_info
                    // A null user_id matches nothing, so no item changes.
                    data.user_id != null && authorInfo?.user_id == data.user_id
                }
                .forEach {
                    adapter.updateItem(it.index, it.value) { bean ->
                        bean?.let { value -> control.findFeedBean(value) }?.follow_state = data.fans_state
                    }
                }
        }
    }
}
