/*
 * Shows a paged ranking list, a row for the caller's own rank and, for role rankings, a job
 * selector that filters the list. The job list is fetched once through the view model and cached
 * in the companion object, so later fragment instances reuse it. Its first job is posted to the
 * shared jobLive, whose observer writes the job name, stores the job as the view model keyword and
 * refreshes. The shared rankTitleLive decides whether the selector is shown and whether a change
 * refreshes directly or goes through the current job. Each adapter item is a list of Rank entries,
 * and head-view clicks pick an entry inside that list.
 */
package com.mirera.module_home.user.rank

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseListFragment
import com.mirera.module_base.enumerate.GenderEnum
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_frame.view.StatusManager
import com.mirera.module_home.R

open class RankListFragment : BaseListFragment<RankListViewModel, List<RankListBean.Rank>>(R.layout.home_fragment_rank_list) {
    /**
     * The same instance is returned from createAdapter, so the click listener set on it applies to
     * the list that is shown.
     */
    private val rankAdapter = RankListRvAdapter()

    companion object {
        // Kept in the companion object, so it outlives the fragment; onInitData and
        // showJobListDialog fetch it only while it is null.
        private var jobList: JobListBean? = null
        // Built on first use and then reused; onDestroy clears it.
        private var jobListDialog: JobListChooseDialog? = null

        // A null job is ignored: the label, keyword and list stay unchanged and no refresh
        // happens.
        private fun onJobChanged(fragment: RankListFragment, job: JobListBean.Job?) {
            job?.also {
                fragment.requireView().findViewById<TextView>(R.id.tv_role).text = job.job_name
                fragment.getViewModel().keyword = job.job.toString()
                fragment.refresh()
            }
        }

        private fun showMyRank(fragment: RankListFragment, rank: RankListBean.Rank?) {
            if (rank == null) {
                gm.d(fragment.view?.findViewById<View>(R.id.cl_my_rank))
                return
            }

            gm.h(fragment.view?.findViewById<View>(R.id.cl_my_rank))
            fragment.requireView().findViewById<TextView>(R.id.tv_my_rank)
                .text = ((rank.rank ?: -1).let {
                if (it < 0) fragment.getString(R.string.home_rank_no_rank) else "$it"
            })
            fragment.requireView().findViewById<TextView>(R.id.tv_my_name).text = rank.user_info?.nickname
            fragment.requireView().findViewById<TextView>(R.id.tv_my_value_title).text = "${rank.rank_name}:"
            fragment.requireView().findViewById<TextView>(R.id.tv_my_value).text = rank.rank_value

            rank.user_info?.let {
                gm.a(fragment.requireView().findViewById<ImageView>(R.id.iv_my_head), it.icon, isCircle = true)
                // A missing sex is looked up as code 0; if fromCode returns null, the gender step
                // is skipped.
                GenderEnum.fromCode(it.sex ?: 0)?.also { g ->
                    gm.a(fragment.requireView().findViewById<TextView>(R.id.tv_my_name), g.icon)
                }
            }
        }

        // With no cached job list, this starts a fetch instead of showing anything; the user must
        // tap again once it arrives.
        private fun showJobListDialog(fragment: RankListFragment) {
            jobList?.also {
                if (jobListDialog == null) {
                    // The selection is posted to the shared jobLive rather than applied here, so
                    // its observer runs onJobChanged.
                    jobListDialog = JobListChooseDialog(fragment.requireActivity(), it) { selectJob ->
                        RankListViewModel.jobLive.postValue(selectJob)
                    }
                }
                jobListDialog?.show()
            } ?: fragment.loadJobList()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog was built with this fragment's activity; clearing it makes the next fragment
        // build a fresh one.
        jobListDialog = null
    }

    override fun onInitEvent() {
        super.onInitEvent()

        requireView().findViewById<TextView>(R.id.tv_role).singleClick {
            showJobListDialog(this@RankListFragment)
        }

        rankAdapter.addOnItemChildClickListener { _, v, position ->
            rankAdapter.getItemOrNull(position)?.also { list ->
                // The head views of the top three map to list positions 0..2
                when (v.id) {
                    // Both ids resolve to the first entry of the clicked item.
                    R.id.iv_head, R.id.iv_head_first -> list.getOrNull(0)
                    R.id.iv_head_second -> list.getOrNull(1)
                    R.id.iv_head_third -> list.getOrNull(2)
                    else -> null
                }?.also {
                    gm.b("/friend/fragment/info", Pair("key_user_id", it.user_info?.user_id))
                }
            }
        }
    }

    override fun onInitObserve() {
        super.onInitObserve()
        getViewModel().myRankLive.observe(this) {
            showMyRank(this, it)
        }

        // Only rank_id equal to the ROLE type shows the selector and reapplies the current job;
        // null or any other id hides it and calls refresh(false).
        RankListViewModel.rankTitleLive.observe(this) {
            requireView().findViewById<View>(R.id.tv_role).visibility =
                if (it.rank_id == null || it.rank_id != RankTypeEnum.ROLE.type) View.GONE else View.VISIBLE
            if (it.rank_id == null || it.rank_id != RankTypeEnum.ROLE.type) {
                refresh(false)
            } else {
                onJobChanged(this@RankListFragment, RankListViewModel.jobLive.value)
            }
        }

        getViewModel().jobListLive.observe(this) {
            jobList = it
            // Null or empty data posts null, which onJobChanged ignores, so no refresh follows.
            val job = it.data?.getOrNull(0)
            RankListViewModel.jobLive.postValue(job)
        }

        RankListViewModel.jobLive.observe(this) {
            onJobChanged(this, it)
        }
    }

    override fun createAdapter(): PagedListAdapterKtx<List<RankListBean.Rank>> = rankAdapter

    override fun onInitData() {
        if (jobList == null) {
            loadJobList()
        }
    }

    private fun loadJobList() {
        getViewModel().getResult(getViewModel().getApi().getJobList(), getViewModel().jobListLive)
    }

    override fun onStatusViewCreated(viewHelper: StatusManager.ViewHelper) {
        // With no rank title yet, the status view keeps its default text; an unmatched rank_id
        // fills the tips with an empty string.
        val rankTitle = RankListViewModel.rankTitleLive.value ?: return
        val tipsDesc = rankTitle.rank_id?.let {
            RankTypeEnum.values().find { r -> r.type == it }
        }

        viewHelper.setText(
            R.id.base_status_title,
            getString(R.string.home_rank_empty_tips, tipsDesc?.tips ?: "")
        )
    }
}
