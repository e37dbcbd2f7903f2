/*
 * UserFragment shows the signed-in user's profile header and a tab strip bound to a ViewPager of
 * record pages. onInitView links the pager to the tab strip, onInitEvent attaches the click and
 * tab handlers, and observeData listens to the history and coupon view models obtained through
 * ShareModelCreator. The historyExpanded and couponExpanded flags are toggled by tab taps, posted
 * to those models, then written back by the observers, which also flip the tab arrows.
 * onUserLoaded fills the header from a UserBean, and every view!! lookup assumes the fragment's
 * view exists when the hook runs.
 */
package com.mirera.module_home.user

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.flyco.tablayout.listener.OnTabSelectListener
import com.mirera.module_base.db.bean.UserBean
import com.mirera.module_base.dialog.BaseResultDialog
import com.mirera.module_base.enumerate.GenderEnum
import com.mirera.module_base.helper.MainPageSwitchHelper
import com.mirera.module_base.user.BaseUserFragment
import com.mirera.module_base.user.LoginManager
import com.mirera.module_base.view.BubbleSlidingTabLayout
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_frame.net.view_model.ShareModelCreator
import com.mirera.module_home.R
import com.mirera.module_home.user.coupon.CouponInputDialog
import com.mirera.module_home.user.coupon.CouponListViewModel
import com.mirera.module_home.user.record.record.HistoryGameModel

/**
 * ARouter resolves this fragment by the path given here.
 */
@Route(path = "/home/fragment/user")
class UserFragment : BaseUserFragment(R.layout.home_fragment_user) {

    /**
     * Mirrors historyGameModel.filterVisible: tab 2 toggles it, and every emission of that
     * LiveData overwrites it, so a change made elsewhere is picked up here too.
     */
    var historyExpanded = false
    /**
     * Mirrors couponModel.couponExpandedLiveData in the same way, for tab 0.
     */
    var couponExpanded = false

    private val historyGameModel by ShareModelCreator(HistoryGameModel::class.java)
    private val couponModel by ShareModelCreator(CouponListViewModel::class.java)

    /**
     * Built on first use in onInitView; childFragmentManager makes the pages child fragments of
     * this one.
     */
    private val fragmentAdapter by lazy { UserBottomVPAdapter(childFragmentManager) }

    override fun refresh() {
        super.refresh()
        refreshIfStale()
    }

    /**
     * Sizes the header from the status bar height, or 0 when no activity is attached. With a
     * hypothetical status bar of 60 and 300 returned by gm.d, topHeight is 360, and cl_user_info
     * receives 360 - 60 - gm.e(42).
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val statusBarHeight = activity?.let { gm.b(it) } ?: 0
        val topHeight = gm.d(R.dimen.base_user_top_height) + statusBarHeight
        gm.a(view?.findViewById<View>(R.id.cl_top_container), null, topHeight, 1)
        gm.a(view?.findViewById<View>(R.id.cl_user_info), null, (topHeight - statusBarHeight - gm.e(42)), 1)
        gm.a(view?.findViewById<View>(R.id.ll_btn), 0, statusBarHeight, 0, 0)
    }

    /**
     * Acts only when the result is RESULT_OK and the request code is 915. The page switch is
     * posted to vp_record rather than run at once, and it still goes through selectPage's bounds
     * check, so it does nothing with fewer than four pages.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 915 is the request code used when opening the QR code scanner
        if (resultCode == Activity.RESULT_OK && requestCode == 915) {
            view!!.findViewById<ViewPager>(R.id.vp_record).post { selectPage(3) }
        }
    }

    /**
     * The fans and follow counts are wired on both the label and the number view, so tapping
     * either opens the same list.
     */
    override fun onInitEvent() {
        view!!.findViewById<ImageView>(R.id.iv_rank).singleClick { gm.b("/home/fragment/rank") }
        view!!.findViewById<ImageView>(R.id.iv_setting).singleClick { gm.b("/home/fragment/setting") }
        view!!.findViewById<ImageView>(R.id.iv_scan).singleClick { gm.a("/home/fragment/qr_code_scanner", requireActivity(), 915) }
        // Only tab positions 0 and 2 react; other positions and reselects do nothing. A toggle
        // reaches the arrow icon only after the posted value comes back through the observers in
        // observeData.
        view!!.findViewById<BubbleSlidingTabLayout>(R.id.stl_game_tab).setOnTabSelectListener(object : OnTabSelectListener {

            // Tabs 0 and 2 flip their expanded state on each call
            override fun onTabSelect(position: Int) {
                when (position) {
                    0 -> {
                        couponExpanded = !couponExpanded
                        couponModel.couponExpandedLiveData.postValue((couponExpanded))
                    }

                    2 -> {
                        historyExpanded = !historyExpanded
                        historyGameModel.filterVisible.postValue((historyExpanded))
                    }
                }
            }

            override fun onTabReselect(position: Int) {

            }
        })
        // path is null when no user has been loaded. "share" is the transition name for the
        // shared-element scene transition built from the tapped view.
        view!!.findViewById<ImageView>(R.id.iv_head_img).singleClick {
            val path = currentUser?.bigIcon
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity(), it!!, "share")
            gm.a("/base/fragment/preview_image", requireActivity(), options, "preview_image_path" to path)
        }
        view!!.findViewById<TextView>(R.id.tv_fans).singleClick {
            openFansList()
        }
        view!!.findViewById<TextView>(R.id.tv_fans_num).singleClick {
            openFansList()
        }
        view!!.findViewById<TextView>(R.id.tv_follow).singleClick {
            openFollowList()
        }
        view!!.findViewById<TextView>(R.id.tv_follow_num).singleClick {
            openFollowList()
        }
        // The entered code goes to couponModel.couponActive; its outcome comes back later through
        // couponActiveResult in observeData.
        view!!.findViewById<TextView>(R.id.btn_active).singleClick {
            CouponInputDialog(requireContext()).apply {
                listenerSureBtn = { couponModel.couponActive(it) }
            }.show()
        }
    }

    /**
     * Every observer here is bound to this fragment's lifecycle.
     */
    override fun observeData() {
        super.observeData()
        historyGameModel.filterVisible.observe(this, {
            historyExpanded = it
            updateTabArrow(historyExpanded, 2)
        })
        couponModel.couponExpandedLiveData.observe(this, {
            couponExpanded = it
            updateTabArrow(couponExpanded, 0)
        })
        // Indices from tabSwitchEvent pass through selectPage, so an index outside the pager's
        // range is ignored.
        MainPageSwitchHelper.tabSwitchEvent.observe(this, {
            selectPage(it)
        })
        // true opens a success dialog whose positive button dismisses it and posts false to
        // couponActiveSuccess; false opens a failure dialog with no callback.
        couponModel.couponActiveResult.observe(this, {
            if (it) {
                BaseResultDialog(requireContext(), gm.i(R.string.home_user_coupon_active_success), com.mirera.module_base.R.drawable.base_ic_success).apply {
                    positiveCallback = { dialog ->
                        dialog.dismiss()
                        couponModel.couponActiveSuccess.postValue(false)
                    }
                }.show()
            } else {
                BaseResultDialog(requireContext(), gm.i(R.string.home_user_coupon_active_failed), R.drawable.base_ic_failed).show()
            }
        })
    }

    /**
     * offscreenPageLimit equals the page count, so every page stays alive while the user switches
     * tabs. Tabs 0 and 2 are the expandable tabs whose tv_tab_right views updateTabArrow later
     * changes.
     */
    override fun onInitView() {
        view!!.findViewById<ViewPager>(R.id.vp_record).apply {
            adapter = fragmentAdapter
            offscreenPageLimit = fragmentAdapter.count
        }
        view!!.findViewById<BubbleSlidingTabLayout>(R.id.stl_game_tab).setViewPager(view!!.findViewById(R.id.vp_record))
        gm.h(view!!.findViewById<BubbleSlidingTabLayout>(R.id.stl_game_tab).tabContainer.getChildAt(0).findViewById<View>(R.id.tv_tab_right))
        gm.h(view!!.findViewById<BubbleSlidingTabLayout>(R.id.stl_game_tab).tabContainer.getChildAt(2).findViewById<View>(R.id.tv_tab_right))
    }

    /**
     * max is the page count minus one, so with 4 pages index 3 is accepted while 4 and -1 are
     * ignored. With no adapter max becomes 0, and only index 0 passes.
     */
    fun selectPage(index: Int) {
        val max = (view!!.findViewById<ViewPager>(R.id.vp_record).adapter?.count ?: 1) - 1
        if ((index) in 0..max) {
            view!!.findViewById<ViewPager>(R.id.vp_record).currentItem = index
        }
    }

    /**
     * The fans and follow lists share one route and the logged-in user id; they differ only in
     * key_fans_follow_switch, which is 1 here and 2 in openFollowList.
     */
    private fun openFansList() {
        val userId = LoginManager.getUserId()
        gm.b("/friend/fragment/fans_follow_list", "key_user_id" to userId, "key_fans_follow_switch" to 1)
    }

    private fun openFollowList() {
        val userId = LoginManager.getUserId()
        gm.b("/friend/fragment/fans_follow_list", "key_user_id" to userId, "key_fans_follow_switch" to 2)
    }

    /**
     * index is a tab position whose child must contain a tv_tab_right ImageView. The arrow points
     * up when the section is expanded and down otherwise.
     */
    private fun updateTabArrow(isExpand: Boolean, index: Int) {
        view!!.findViewById<BubbleSlidingTabLayout>(R.id.stl_game_tab).tabContainer.getChildAt(index).findViewById<ImageView>(R.id.tv_tab_right).run {
            if (isExpand) {
                setImageResource(R.drawable.base_ic_arrow_up)
            } else {
                setImageResource(R.drawable.base_ic_arrow_down)
            }
        }
    }

    /**
     * Fills the header from userBean. When GenderEnum.fromCode finds no match, the elvis operator
     * passes 1 instead of an icon.
     */
    @SuppressLint("SetTextI18n")
    override fun onUserLoaded(userBean: UserBean) {
        view!!.findViewById<ImageView>(R.id.iv_head_img).run {
            gm.a(this, userBean.icon, null, 0, null, null, null, true, 0, 0, false, 0, 0, 0,
                R.drawable.base_ic_head, 0, null, null, null, 253886)
        }

        view!!.findViewById<TextView>(R.id.tv_user_name).text = userBean.nickname
        gm.a(view!!.findViewById<ImageView>(R.id.iv_gender), null, null, GenderEnum.fromCode(userBean.sex)?.icon ?: 1,
            null, null, null, false, 0, 0, false, 0, 0, 0, 0, 0, null, null, null, 262139)
        gm.a(view!!.findViewById<ImageView>(R.id.iv_vip), userBean.current_vip_image, null, 0, null, null, null,
            false, 0, 0, false, 0, 0, 0, 0, 0, null, null, null, 262142)
        // Shows experience as now/next, for example "120/300"; the progress bar value comes from
        // gm.b applied to the same two numbers.
        view!!.findViewById<TextView>(R.id.tv_exp).text = "${userBean.now_exp}/${userBean.next_exp}"
        view!!.findViewById<ProgressBar>(R.id.pb_level).progress = gm.b(userBean.now_exp, userBean.next_exp)
        // Level, popularity, follow and fans each go through gm.a(this, null, 1) before their text
        // is set.
        view!!.findViewById<TextView>(R.id.tv_level).run {
            gm.a(this, null, 1)
            text = "Lv.${userBean.level}"
        }
        view!!.findViewById<TextView>(R.id.tv_popular_num).run {
            gm.a(this, null, 1)
            text = gm.a(userBean.charm, null, 1)
        }
        view!!.findViewById<TextView>(R.id.tv_follow_num).run {
            gm.a(this, null, 1)
            text = gm.a(userBean.attention, null, 1)
        }
        view!!.findViewById<TextView>(R.id.tv_fans_num).run {
            gm.a(this, null, 1)
            text = gm.a(userBean.fans, null, 1)
        }
    }
}
