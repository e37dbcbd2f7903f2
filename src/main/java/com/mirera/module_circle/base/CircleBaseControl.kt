/*
 * Contract that a circle list host implements so the shared click listener, observers and menu
 * callback can reach its adapter, activity, lifecycle, view models and menu handling.
 */
package com.mirera.module_circle.base

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import com.mirera.module_circle.bean.FeedBean
import com.mirera.module_circle.follow.FollowViewModel
import com.mirera.module_frame.paging.DifferData

interface CircleBaseControl {
    val adapter: CircleBaseListAdapter
    val controlActivity: Activity
    val lifecycleOwner: LifecycleOwner
    val likeViewModel: LikeViewModel
    val followViewModel: FollowViewModel

    /**
     * Observers call this to unwrap any list item into its feed.
     */
    fun findFeedBean(data: DifferData): FeedBean?

    fun handleMenuAction(id: String, menu: CircleMenuType)
    fun showMenu(uid: String, dialogType: CircleMenuType)
}
