/*
 * Loads one user's feed pages, keyed by feed id, and reshapes each page before it reaches the
 * adapter. requestPage resets the grouping state when the key is empty. extractList then adds an
 * add entry to the logged-in user's own first page, flags show_date on the first feed of each new
 * date, and inserts a year row whenever the year value changes. lastYear and lastDate carry over
 * from one page to the next, and extractList relies on isFirstPage set by the preceding
 * requestPage.
 */
package com.mirera.module_circle.user

import androidx.paging.PagingSource

import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseListIdKeyViewModel
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_base.ext.ServiceTime
import com.mirera.module_base.user.LoginManager
import com.mirera.module_circle.R
import com.mirera.module_circle.bean.FeedBean
import com.mirera.module_circle.net.Apis

import kotlinx.coroutines.Deferred

class UserCircleViewModel : BaseListIdKeyViewModel<Apis, FeedBean>() {
    override fun requestPage(key: String, loadSize: Int): Deferred<BaseBean<*>> {
        // An empty key marks the first page. After the reset, feeds whose gm.m value matches the
        // current one get no year row ahead of them.
        isFirstPage = key.isEmpty()
        if (isFirstPage) {
            lastYear = gm.m(ServiceTime.nowMillis())
            lastDate = ""
        }
        return getApi()
            .getSelfFeeds(userId, key, loadSize)
    }

    override fun getPrevKey(key: String, list: List<FeedBean>): String = ""

    /**
     * An empty list, or a last item without a feed id, yields "", the same key that requestPage
     * treats as the first page.
     */
    override fun getNextKey(key: String, list: List<FeedBean>): String =
        list.lastOrNull()?.feed_info?.id ?: ""

    // inserts the "add" entry on the own first page and a year header whenever the year changes
    override fun extractList(bean: BaseBean<*>): List<FeedBean> {
        val res = super.extractList(bean)
        val list: MutableList<FeedBean> = mutableListOf()
        // When the add entry is inserted, lastDate is taken from the current time, so a feed on
        // that date gets no show_date flag.
        if (isFirstPage && userId == LoginManager.getUserId()) {
            list.add(FeedBean(is_add = true))
            lastDate = gm.n(ServiceTime.nowMillis())
        }
        res.forEach {
            val targetTime = gm.g(it.feed_info?.created_at ?: ServiceTime.nowSeconds())
            val nowDate = gm.n(targetTime)
            val nowYear = gm.m(targetTime)
            // For example, feeds dated D1, D1, D2 in that order flag only the first and the third.
            if (lastDate != nowDate) {
                lastDate = nowDate
                it.feed_info?.show_date = true
            }
            // The year row is a FeedBean built from the year text followed by circle_date_year.
            // Because lastYear persists, a new year starting on a later page still gets its row.
            if (lastYear != nowYear) {
                lastYear = nowYear
                list.add(FeedBean("$lastYear${gm.i(R.string.circle_date_year)}"))
            }
            list.add(it)
        }
        return list
    }

    /**
     * A page counts as full when it has at least 10 items.
     */
    override fun isFullPage(loadParams: PagingSource.LoadParams<String>, list: List<FeedBean>): Boolean =
        list.size >= 10

    /**
     * These are reset only in requestPage for the first page.
     */
    private var lastYear: String
    private var lastDate: String = ""
    private var isFirstPage: Boolean = true
    /**
     * Set by the fragment's bindUserId. It is sent with each request and compared with
     * LoginManager.getUserId() to decide whether the add entry is inserted.
     */
    var userId: String = ""

    init {
        lastYear = gm.m(ServiceTime.nowMillis())
    }
}
