/*
 * Hosts the ranking screen: a ViewPager of pages from RankVpAdapter tied to a sliding tab bar, a
 * rule button that opens a web page, and a rank-type selector. Rank titles are requested from the
 * view model in onInitData. Picking a type in RankTypeDialog posts it to the shared
 * RankListViewModel.rankTitleLive, and the observer here then updates the type label.
 */
package com.mirera.module_home.user.rank

import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.flyco.tablayout.SlidingTabLayout
import com.mirera.module_base.base.BaseVmFragment
import com.mirera.module_base.sdk.Platform
import com.mirera.module_base.update.CheckVersionViewModel
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_home.R

/**
 *   * 排行-Fragment
 */
@Route(path = "/home/fragment/rank")
class RankFragment : BaseVmFragment<RankListViewModel>(R.layout.home_fragment_rank) {

    /**
     * It is lazy so it is built on first use in onInitView, when childFragmentManager is
     * available.
     */
    val vpAdapter by lazy { RankVpAdapter(childFragmentManager) }

    override fun onInitEvent() {
        view!!.findViewById<ImageView>(R.id.iv_info).singleClick {
            openRankRule()
        }
        view!!.findViewById<TextView>(R.id.tv_rank_type).singleClick {
            showRankTypeDialog()
        }
    }

    private fun openRankRule() {
        // With no config options or no rank_url, an empty URL is still passed to the web page.
        val rank_url = CheckVersionViewModel.configOptions?.rank_url ?: ""
        val args = arrayOf<Pair<String, Any>>(
                Pair("webTitle", gm.i(R.string.home_rank_rule)),
                Pair("webUrl", rank_url),
        )
        // The route depends on whether Google login is available; both routes get the same title
        // and URL arguments.
        if (Platform.instance.isGoogleLoginAvailable()) {
            gm.b("/sdk_overseas/fragment/web", *args)
        } else {
            gm.b("/sdk_cn/fragment/web_tbs", *args)
        }
    }

    /**
     * 弹窗
     */
    private fun showRankTypeDialog() {
        val mTitleBeans = RankListViewModel.rankTitles
        val popupWindow = RankTypeDialog(requireActivity(), mTitleBeans)
        // The choice is posted, not set directly; the label changes later through the
        // rankTitleLive observer in onInitObserve.
        popupWindow.onItemClickListener = {
            RankListViewModel.rankTitleLive.postValue(it)
        }
        popupWindow.show()
    }

    override fun onInitObserve() {
        RankListViewModel.rankTitleLive.observe(this){
            view!!.findViewById<TextView>(R.id.tv_rank_type).text = it.rank_name
        }
    }

    override fun onInitData() {
        viewModel.getRankTitleList()
    }

    override fun onInitView() {
        actionBar?.findViewById<ImageView>(com.mirera.module_base.R.id.base_actionbar_back)?.setOnClickListener { onBackPressed() }

        view!!.findViewById<ViewPager>(R.id.vp_pager).adapter = vpAdapter
        // Setting the offscreen limit to the page count keeps every page alive once created
        // instead of rebuilding it on swipe.
        view!!.findViewById<ViewPager>(R.id.vp_pager).offscreenPageLimit = vpAdapter.count
        // The adapter is set first because the tabs are built from the pager's adapter.
        view!!.findViewById<SlidingTabLayout>(R.id.stl_tab).setViewPager(view?.findViewById<ViewPager>(R.id.vp_pager))
    }

}
