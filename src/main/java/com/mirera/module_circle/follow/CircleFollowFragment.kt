/*
 * Lists circles of the FOLLOW type on top of CircleBaseListFragment, and picks the empty-state
 * title from the current user's attention count.
 */
package com.mirera.module_circle.follow

import com.alibaba.android.arouter.facade.annotation.Route
import com.mirera.module_base.user.LoginManager
import com.mirera.module_circle.R
import com.mirera.module_circle.base.CircleBaseListFragment
import com.mirera.module_circle.base.CircleTypeEnum
import com.mirera.module_circle.widget.InfiniteUserTypeEnum
import com.mirera.module_frame.view.StatusManager

@Route(path = "/circle/fragment/follow")
class CircleFollowFragment :
    CircleBaseListFragment() {

    /**
     * Gives the base list the user type it should use.
     */
    override fun infiniteUserType()=  InfiniteUserTypeEnum.FOLLOW

    override fun onStatusViewCreated(viewHelper: StatusManager.ViewHelper) {
        // A missing user or a null count is treated as 0. Attention 3 shows
        // circle_empty_follow_no_circle, and attention 0 shows circle_empty_follow.
        val title = if ((LoginManager.currentUser?.attention ?: 0L) > 0L) {
            R.string.circle_empty_follow_no_circle
        } else R.string.circle_empty_follow
        viewHelper.setText(R.id.base_status_title,title)
    }


    override fun loadData() {
        // Set before super.loadData() so the base load runs with the FOLLOW type.
        viewModel.circleType = CircleTypeEnum.FOLLOW
        super.loadData()
    }
}
