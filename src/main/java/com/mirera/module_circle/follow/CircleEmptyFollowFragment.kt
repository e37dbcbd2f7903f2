/*
 * Shows a banner of suggested users to follow, with a skip action. onInitView sets the banner up
 * with the shared userListAdapter, loadData asks the InfiniteViewModel for FOLLOW-type users, and
 * onInitData pushes each emitted list into that adapter. Follow taps travel from the adapter's
 * followCallback to FollowViewModel. Skip invokes skipCallback and tells a parent CircleFragment
 * to stop showing this empty page.
 */
package com.mirera.module_circle.follow

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import androidx.paging.PagingData
import cn.leo.library.ViewPager2Banner
import cn.leo.library.decoration.DotIndicatorDecoration
import cn.leo.library.support.a
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseVmFragment
import com.mirera.module_circle.CircleFragment
import com.mirera.module_circle.R
import com.mirera.module_circle.widget.InfiniteUserTypeEnum
import com.mirera.module_circle.widget.InfiniteViewModel
import com.mirera.module_frame.ext.getClickTime
import com.mirera.module_frame.ext.setClickTime

@Route(path = "/circle/fragment/follow_empty")
class CircleEmptyFollowFragment : BaseVmFragment<InfiniteViewModel>(
    R.layout.circle_fragment_empty_follow
) {
    /**
     * Created lazily, so the FollowViewModel exists only once the first follow tap reaches
     * followCallback.
     */
    private val followViewModel: FollowViewModel by lazy {
        createViewModel(FollowViewModel::class.java) as FollowViewModel
    }

    private val userListAdapter = FollowUserListRvAdapter()

    //当跳过时
    var skipCallback:() -> Unit = {}

    override fun onInitEvent() {
        view!!.findViewById<View>(R.id.tv_skip).setOnClickListener {
            //800毫秒内防止重复点击
            val currentTime = System.currentTimeMillis()
            // Example: a click stored at 1000 ms and a new one at 1700 ms differ by 700, so the
            // tap is ignored unless the view is Checkable. The stored time is refreshed only when
            // a tap is accepted.
            if (currentTime - it.getClickTime() > 800 || it is Checkable) {
                it.setClickTime(currentTime)
                (it as TextView)
                skipCallback.invoke()
                (parentFragment as? CircleFragment)?.apply {
                    // This runs only when the parent is a CircleFragment: clearing isFollowEmpty
                    // and notifying makes the parent's pager adapter rebuild its pages.
                    vpAdapter.isFollowEmpty = false
                    vpAdapter.notifyDataSetChanged()
                }
            }
        }

        userListAdapter.followCallback = {
            if(it != null){
                // Null user ids never reach follow.
                followViewModel.follow(it)
            }

        }
    }

    override fun onInitData() {
        //加载数据
        viewModel.users.observe(this) {
            // The whole emission becomes one static PagingData, and the adapter binds each element
            // as one card's list of users.
            userListAdapter.submitData(lifecycle, PagingData.from(it))
            // The banner adapter is assigned again on every emission.
            view!!.findViewById<ViewPager2Banner>(R.id.banner).setAdapter(userListAdapter)

        }
    }

    override fun loadData() {
        // The type is assigned before the load call.
        viewModel.userType = InfiniteUserTypeEnum.FOLLOW
        viewModel.loadUsers(6)
    }

    override fun onInitView() {
        val bannerView = view!!.findViewById<ViewPager2Banner>(R.id.banner)
        bannerView.a {
            b = userListAdapter
            a = 0L
            c =
                DotIndicatorDecoration(
                    dotSize = gm.e(9),
                    dotSpacing = gm.e(10),
                    verticalMargin = gm.e(17),
                    normalColor = gm.c(R.color.base_gray_BC),
                    selectedColor = gm.c(R.color.base_gray_D8)
                )

        }

    }

    override fun usesActionBarLayout(): Boolean {
        return false
    }

}
