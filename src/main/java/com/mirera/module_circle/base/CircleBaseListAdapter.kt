/*
 * Decides, for each row of a paged list, which view holder binds it and which layout inflates it.
 * Recommend rows with posts get the post holder and post layout. Recommend rows with a feed, and
 * plain feed rows, get the feed holder built with the compact flag. Both methods make the same
 * posts check, so a recommend row holding both posts and a feed gets both holders but the post
 * layout.
 */
package com.mirera.module_circle.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mirera.module_circle.R
import com.mirera.module_circle.bean.FeedBean
import com.mirera.module_circle.bean.RecommendBean
import com.mirera.module_circle.recommend.CirclePostHolder
import com.mirera.module_frame.paging.DifferData
import com.mirera.module_frame.paging.PagedListAdapterKtx

class CircleBaseListAdapter(internal val compact: Boolean = false) :
    PagedListAdapterKtx<DifferData>() {

    companion object {
        /**
         * Shared by every adapter instance; findPicViewAt returns null while it is unset.
         */
        var recyclerView: RecyclerView? = null
    }

    override fun bindItem(itemHelper: ItemHelper, itemBean: DifferData?, payloads: MutableList<Any>?) {
        if (itemBean is RecommendBean) {
            val posts = itemBean.data?.posts
            if (posts != null) {
                itemHelper.addHolderClass(CirclePostHolder::class.java)
            }

            val feed = itemBean.data?.feed
            if (feed != null) {
                itemHelper.addHolder(CircleBaseFeedHolder(compact))
            }
        }

        if (itemBean is FeedBean) {
            itemHelper.addHolder(CircleBaseFeedHolder(compact))
        }
    }

    override fun getItemLayoutId(position: Int): Int {
        val item = getItemAt(position)

        if (item is RecommendBean) {
            val posts = item.data?.posts
            if (posts != null) {
                return R.layout.circle_item_post
            }
        }

        // Any other row falls back to the feed layout, including a recommend row without posts and
        // a null item.
        return R.layout.circle_item_feed
    }

    fun updateFeedAt(position: Int, payload: Any?, update: (DifferData?) -> Unit) = updateItem(position, payload, update)

    fun findPicViewAt(position: Int): View? {
        // The lookup goes by adapter position, so a view is found only while that row is laid out;
        // otherwise the result is null.
        return recyclerView?.findViewHolderForAdapterPosition(position)?.itemView?.findViewById(R.id.iv_pic)
    }

}
