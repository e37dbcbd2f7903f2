/*
 * Supplies keys and requests for a paged feed of three kinds, chosen by circleType. Recommend
 * pages are keyed by the last row's rcd_id, follow pages by the last feed id, and nearby pages by
 * number from 1. Nearby requests need latitude and longitude set. They also send a time captured
 * from the first page's response, which later pages reuse, since requestPage runs before
 * extractList for each page.
 */
package com.mirera.module_circle.base

import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingSource
import com.mirera.module_base.base.BaseListIdKeyViewModel
import com.mirera.module_base.bean.BaseBean
import com.mirera.module_circle.bean.FeedBean
import com.mirera.module_circle.bean.RecommendBean
import com.mirera.module_circle.net.Apis
import com.mirera.module_frame.paging.DifferData
import kotlinx.coroutines.Deferred

class CircleBaseListViewModel : BaseListIdKeyViewModel<Apis, DifferData>() {

    companion object {
        /**
         * Static, so every instance and observer shares one value.
         */
        val refreshLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    }

    var latitude: Double? = null
    var longitude: Double? = null
    /**
     * 0 means no time has been captured yet. It is reset when page 1 is requested and set in
     * extractList from the first nearby response.
     */
    private var lastTime: Long = 0L

    var circleType = CircleTypeEnum.RECOMMEND

    override fun getKeyFromParams(params: PagingSource.LoadParams<String>): String {
        // The first load starts nearby at page "1" and the other kinds at an empty key.
        return if (this@CircleBaseListViewModel.circleType == CircleTypeEnum.NEARBY) "1" else ""
    }

    override fun getNextKey(key: String, list: List<DifferData>): String {
        val circleType = this@CircleBaseListViewModel.circleType

        if (circleType == CircleTypeEnum.RECOMMEND) {
            // With an empty list, the "" fallback fails the DifferData cast, so lastBean is null
            // and the next key is empty.
            val lastBean = (list.lastOrNull() ?: "") as? DifferData
            val recommendBean = lastBean as? RecommendBean ?: return ""
            return recommendBean.rcd_id ?: ""
        }

        if (circleType == CircleTypeEnum.NEARBY) {
            // For example, key "1" gives "2". A key that does not parse counts as 1, so it also
            // gives "2".
            return ((key.toIntOrNull() ?: 1) + 1).toString()
        }

        // The follow kind continues from the id of the last feed row, or an empty key if there is
        // none.
        val lastBean = (list.lastOrNull() ?: "") as? DifferData
        val feedBean = lastBean as? FeedBean ?: return ""
        val feedInfo = feedBean.feed_info

        return feedInfo?.id ?: ""
    }

    override fun getPrevKey(key: String, list: List<DifferData>): String {
        return ""
    }

    override fun requestPage(params: String, pageSize: Int): Deferred<BaseBean<*>>? {
        return when (circleType) {
            CircleTypeEnum.RECOMMEND -> getApi().getRecommendFeeds(
                params,
                pageSize
            )
            CircleTypeEnum.FOLLOW -> getApi().getFollowFeeds(params, pageSize)
            CircleTypeEnum.NEARBY -> {
                val latitude = latitude
                val longitude = longitude

                if (latitude == null || longitude == null) {
                    // Without a location, no nearby request is made.
                    return null
                }

                // For example, 31.2 and 121.5 become "31.2,121.5".
                val geohash = listOf(latitude, longitude).joinToString(separator = ",")
                val page = params.toIntOrNull() ?: 1
                // Page 1 clears lastTime, so a refresh captures a new time from its first
                // response.
                if (page == 1) {
                    lastTime = 0L
                }

                return getApi().getNearbyFeeds(page, pageSize, geohash, lastTime)
            }
        }
    }

    override fun extractList(bean: BaseBean<*>): List<DifferData> {
        // Only the first nearby response after a reset records bean.time; later pages are
        // requested with that value.
        if (this.circleType == CircleTypeEnum.NEARBY && lastTime == 0L) {
            lastTime = bean.time
        }

        return super.extractList(bean)
    }

}
