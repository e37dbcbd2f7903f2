/*
 * Handles clicks on child views of a circle feed item. It resolves the clicked position to a
 * FeedBean, then dispatches on the view id to an image preview with a shared-element transition, a
 * profile route, a follow request, a like toggle or the report menu.
 */
package com.mirera.module_circle.base

import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.user.LoginManager
import com.mirera.module_circle.R
import com.mirera.module_circle.bean.FeedBean
import com.mirera.module_circle.bean.RecommendBean
import com.mirera.module_frame.paging.DifferData
import com.mirera.module_frame.paging.PagedListAdapterKtx

class CircleItemClickListener(
    private val adapter: CircleBaseListAdapter,
    private val control: CircleBaseControl
) : ((PagedListAdapterKtx<*>, View, Int) -> Unit) {
    override fun invoke(adapter: PagedListAdapterKtx<*>, v: View, p: Int) {
        // The lookup uses the adapter passed to the constructor, not the invoke parameter. A null
        // item at that position, such as a placeholder, ends the click.
        val data: DifferData = this.adapter.getItemOrNull(p) as DifferData? ?: return

        // RecommendBean items are unwrapped to their nested feed. Any other item type, or a
        // missing feed, ignores the click.
        val bean: FeedBean = when (data) {
            is FeedBean -> data
            is RecommendBean -> data.data?.feed
            else -> null
        } ?: return
        val authorInfo = bean.author_info
        val feedBean = bean.feed_info
        // Falls back to an empty string when feed_info or its id is null, and the like and menu
        // calls still receive that value.
        val uid: String = feedBean?.id ?: ""

        when (v.id) {
            // Only the first ext entry with type 1 and a non-null str is used as the image path.
            // If there is no such entry, nothing happens.
            R.id.iv_image -> (bean.feed_info?.ext)
                ?.filter { it?.type == 1 }
                ?.mapNotNull { it?.str }
                ?.firstOrNull()
                ?.let { url ->
                    val list: List<String> = emptyList()
                    CircleBaseListAdapter.recyclerView = null
                    val compat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        control.controlActivity,
                        v,
                        "share"
                    )
                    val bundle = Bundle()
                    bundle.putStringArrayList(
                        "preview_image_list",
                        ArrayList<String>().apply { addAll(list.filter { it.isNotEmpty() }) }
                    )
                    gm.a(
                        "/base/fragment/preview_image",
                        control.controlActivity,
                        compat,
                        Pair("preview_image_path", url),
                        Pair("preview_image_list_bundle", bundle)
                    )
                }
            R.id.iv_head, R.id.tv_name ->
                if (authorInfo?.user_id == LoginManager.getUserId()) {
                    gm.b("/circle/fragment/user_info")
                } else {
                    gm.b("/friend/fragment/info", Pair("key_user_id", authorInfo?.user_id))
                }
            R.id.iv_follow -> {
                authorInfo?.user_id?.let { control.followViewModel.follow(it) }
            }
            R.id.tv_like -> {
                if (bean.isLike) {
                    control.likeViewModel.likeDown(uid)
                } else {
                    control.likeViewModel.likeUp(uid)
                }
            }
            R.id.iv_more -> {
                control.showMenu(uid, CircleMenuType.REPORT_CIRCLE)
            }
        }
    }
}
