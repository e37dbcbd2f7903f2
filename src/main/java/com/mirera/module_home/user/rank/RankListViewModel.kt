/*
 * Loads pages of a leaderboard for the selected title, area type, store and keyword, and reshapes
 * each response into the list-of-lists items the adapter draws. The selected title, job, city and
 * store sit in the companion object, so they are shared by every instance. getRankTitleList fills
 * rankTitles and rankTitleLive through RankTitleListHandler. Each parsed page also posts the
 * user's own rank to myRankLive.
 */
package com.mirera.module_home.user.rank

import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingSource
import com.mirera.module_base.base.BaseListViewModel
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_home.net.Apis
import kotlinx.coroutines.Deferred

class RankListViewModel : BaseListViewModel<Apis, List<RankListBean.Rank>>() {

    companion object {
        val rankTitles = mutableListOf<RankTitleBean>()
        val rankTitleLive = MutableLiveData<RankTitleBean>()
        val jobLive = MutableLiveData<JobListBean.Job>()
        var cityId = 0L
        var storeIdLive = MutableLiveData<String>()
    }

    var areaType = RankAreaEnum.NATIONWIDE.type
    var storeId = ""
    var keyword = ""
    val myRankLive = MutableLiveData<RankListBean.Rank?>()
    val jobListLive = MutableLiveData<JobListBean>()

    override fun getPageSize(): Int {
        return 20
    }

    /**
     * On refresh, a page counts as full when the ranks in all items add up to loadSize. Counting
     * items would fall short, because 20 ranks starting at 1 form only 18 items.
     */
    override fun isFullPage(params: PagingSource.LoadParams<Int>, data: List<List<RankListBean.Rank>>): Boolean {
        return if (params is PagingSource.LoadParams.Refresh<*>) {
            return data.sumOf {
                it.size
            } == params.loadSize
        } else {
            super.isFullPage(params, data)
        }
    }

    /**
     * No request is made until a title is selected, nor on the store tab until a store is chosen.
     */
    override fun requestPage(key: Int, pageSize: Int): Deferred<BaseBean<*>>? {
        if (areaType == RankAreaEnum.STORE_WIDE.type && storeId.isEmpty()) return null
        return rankTitleLive.value?.rank_id?.let {
            api.getRankList(
                it,
                areaType,
                pageSize,
                key,
                when (areaType) {
                    // The city tab sends cityId as text, the store tab sends the chosen store id,
                    // and any other area type sends an empty string.
                    RankAreaEnum.CITYWIDE.type -> cityId.toString()
                    RankAreaEnum.STORE_WIDE.type -> storeId
                    else -> ""
                },
                keyword
            )
        }
    }

    override fun extractList(bean: BaseBean<*>): List<List<RankListBean.Rank>> {
        // A payload that is not a RankListBean, or a null rank_list, yields an empty page.
        return (bean.data as? RankListBean)?.let { bean ->
            myRankLive.postValue(bean.my_rank)
            bean.rank_list?.let { list ->
                val parseList = mutableListOf<List<RankListBean.Rank>>()
                // Pages not starting at rank 1 keep one rank per item.
                if (list.getOrNull(0)?.rank != 1) {
                    parseList.addAll(list.map { listOf(it) })
                } else {
                    // The first three ranks share one item; the rest is padded with empty ranks up to 10
                    parseList.add(list.take(3))
                    parseList.addAll(
                        list.drop(3).map { listOf(it) }
                    )
                    // Placeholders, built from the rank number alone, run from the larger of 4 and
                    // size+1 up to 10. Six ranks give placeholders 7 to 10, and ten or more ranks
                    // give an empty range.
                    parseList.addAll(
                        (maxOf(4, list.size + 1)..10).map { listOf(RankListBean.Rank(it)) }
                    )
                }
                parseList
            }
        } ?: emptyList<List<RankListBean.Rank>>()
    }

    /**
     * The titles go to rankTitles, and the first one becomes selected (RankTitleListHandler).
     */
    fun getRankTitleList() {
        api.getRankTitleList().getResult(onSuccessCallBack = RankTitleListHandler)
    }
}
