/*
 * Extension functions that wire a circle list: observers keep its entries in step with like and
 * follow events, child clicks go to one listener, and the report menu choices open the report
 * page.
 */
package com.mirera.module_circle.base

import androidx.lifecycle.lifecycleScope
import com.mirera.module_circle.follow.FollowViewModel
import com.mirera.module_frame.ext.startFragment

/**
 * 圈子列表的默认联动：点赞、取消点赞、关注状态变化时更新列表中对应的动态
 */
fun CircleBaseControl.bindControl() {
    val scope = lifecycleOwner.lifecycleScope
    // Each observer gets the owner's lifecycle scope, the adapter and this control, and is
    // registered against the same lifecycle owner.
    LikeViewModel.likeUpEvents.observe(lifecycleOwner, LikeUpObserver(scope, adapter, this))
    LikeViewModel.likeDownEvents.observe(lifecycleOwner, LikeDownObserver(scope, adapter, this))
    FollowViewModel.followState.observe(lifecycleOwner, FollowStateObserver(scope, adapter, this))
}

/**
 * 列表子控件（图片、头像、关注、点赞、更多）的点击交给 CircleItemClickListener
 */
fun CircleBaseControl.setControl() {
    adapter.setOnItemChildClickListener(CircleItemClickListener(adapter, this))
}

/**
 * 默认菜单操作：举报动态或评论时打开举报页
 */
fun CircleBaseControl.defaultMenuAction(id: String, menu: CircleMenuType) {
    when (menu) {
        // Both report kinds open the same route, and the menu's type tells them apart; other menu
        // types do nothing here.
        CircleMenuType.REPORT_CIRCLE, CircleMenuType.REPORT_COMMENT ->
            startFragment("/circle/fragment/report", "circle_source_id" to id, "circle_source_type" to menu.type)
        else -> {}
    }
}

/**
 * 底部菜单，选中后交给 handleMenuAction
 */
fun CircleBaseControl.showMenuDialog(id: String, type: CircleMenuType) {
    CircleMenuDialog(controlActivity, listOf(type)).apply {
        onItemClickListener = ShowMenuCallback(this@showMenuDialog, id)
    }.show()
}
