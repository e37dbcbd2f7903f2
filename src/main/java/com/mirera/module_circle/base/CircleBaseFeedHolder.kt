/*
 * Binds one feed entry into a list row, taking the feed straight from a FeedBean or from inside a
 * RecommendBean. bindData first fills the author views (avatar, name, more and follow buttons),
 * then the feed_info views (time or audit label, text, location, like and comment counts),
 * returning early wherever a needed piece is null. A non-null diff stops binding before the
 * picture area, so only a full bind rebuilds the images. One picture goes into a single ImageView,
 * while several go into a three-column grid whose clicks open an image preview with the whole
 * list.
 */
package com.mirera.module_circle.base

import android.app.Activity
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.paging.PagingData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.enumerate.GenderEnum
import com.mirera.module_base.preview_image.TransitionAnim
import com.mirera.module_base.user.LoginManager
import com.mirera.module_circle.R
import com.mirera.module_circle.bean.FeedBean
import com.mirera.module_circle.bean.RecommendBean
import com.mirera.module_frame.paging.DifferData
import com.mirera.module_frame.paging.PagedListAdapterKtx

/**
 * Setting hideFollow to true keeps the follow button and the divider hidden, and the no-argument
 * constructor passes false.
 */
class CircleBaseFeedHolder(val hideFollow: Boolean) : PagedListAdapterKtx.ItemHolder<DifferData>() {
    constructor() : this(false)

    override fun bindData(helper: PagedListAdapterKtx.ItemHelper, item: DifferData?, diff: Any?) {
        // A null item, or a RecommendBean whose data or feed is null, gives null and ends binding
        // with no view set.
        val data = item.let {
            when (it) {
                is FeedBean -> it
                is RecommendBean -> it.data?.feed
                else -> null
            }
        } ?: return
        // Without author_info, nothing below is bound for this item.
        val author = data.author_info ?: return
        helper.withView<ImageView>(R.id.iv_head) {
            gm.a(it, author.header, null, 0, null, null, null, true, 0, 0, false, 0, 0, 0,
                R.drawable.base_ic_head, 0, null, null, null, 253886)
        }
        helper.addClick(R.id.iv_head)
        helper.addClick(R.id.iv_more)
        // The more and follow buttons show only when the author id differs from
        // LoginManager.getUserId(), so the viewer's own posts never show them.
        helper.visibleIf(R.id.iv_more) {
            author.user_id != LoginManager.getUserId()
        }
        helper.setText(R.id.tv_name, author.nickname)
        helper.withView<TextView>(R.id.tv_name) {
            GenderEnum.fromCode(author.sex)?.let { gen -> gm.a(it, gen.icon, 0, 0, 0, 0, 30) }
        }
        helper.addClick(R.id.tv_name)
        helper.addClick(R.id.iv_follow)
        helper.visibleIf(R.id.iv_follow) {
            !hideFollow && !data.isFollow && author.user_id != LoginManager.getUserId()
        }
        helper.visibleIf(R.id.divide) {
            !hideFollow
        }
        // Without feed_info, only the author section above is bound.
        val feedInfo = data.feed_info ?: return
        if (feedInfo.isAudit) {
            helper.setTextRes(R.id.tv_time, R.string.circle_audit)
        } else {
            helper.setText(R.id.tv_time, feedInfo.created_at?.let { gm.j(it) })
        }
        helper.setText(R.id.tv_content, feedInfo.content)
        helper.setText(R.id.tv_location, feedInfo.address)
        helper.visibleIf(R.id.tv_location) {
            !feedInfo.address.isNullOrEmpty()
        }
        // Missing counts are treated as 0, so a null like_num takes the circle_like label branch
        // instead of showing a number.
        val like = feedInfo.like_num ?: 0L
        val com = feedInfo.com_num ?: 0L
        helper.setText(R.id.tv_like, if (like > 0) gm.a(like, null, 1) else gm.i(R.string.circle_like))
        helper.addClick(R.id.tv_like)
        helper.withView<TextView>(R.id.tv_like) {
            gm.a(it, if (data.isLike) R.drawable.circle_ic_liked else R.drawable.circle_ic_like, 0, 0, 0, 0, 30)
        }
        helper.setText(R.id.tv_comment, if (com > 0) gm.a(com, null, 1) else gm.i(R.string.circle_comment))
        // Keeps the str of entries whose type is 1, for example ext [(1,"a"), (2,"b"), null,
        // (1,null)] gives ["a"].
        val picList = feedInfo.ext.orEmpty()
            .filter { it?.type == 1 }
            .mapNotNull { it?.str }
        helper.visibleIf(R.id.fl_images) {
            picList.isNotEmpty()
        }
        // A partial refresh leaves the image views as they are
        if (diff != null) return
        // Exactly one picture uses iv_image and hides the grid, and two or more use the grid. With
        // none, both views are left as they were, since fl_images is hidden.
        if (picList.size == 1) {
            helper.gone(R.id.rv_image_list)
            helper.visible(R.id.iv_image)
            helper.addClick(R.id.iv_image)
            val pic = picList.last()
            helper.withView<ImageView>(R.id.iv_image) { imageView ->
                gm.a(imageView, pic, null, 0, null, null, null, false, 0, 0, false, 0, 0, 0,
                    R.drawable.base_ic_image_place_holder, 0, UniformScaleTarget(imageView), null, null, 221182)
            }
        } else if (picList.size > 1) {
            helper.visible(R.id.rv_image_list)
            helper.gone(R.id.iv_image)
            helper.withView<RecyclerView>(R.id.rv_image_list) {
                // Each full bind sets a new three-column layout manager and a new adapter on the
                // grid.
                it.layoutManager = GridLayoutManager(helper.context, 3)
                val circlePicRvAdapter = CircleBasePicRvAdapter()
                // The click stores the position in TransitionAnim.sharedPosition and this grid in
                // CircleBaseListAdapter.recyclerView before navigating. If the view's context is
                // not an Activity, nothing opens.
                circlePicRvAdapter.setOnItemClick { _, v, position ->
                    TransitionAnim.sharedPosition = position
                    val path = picList[position]
                    CircleBaseListAdapter.recyclerView = it
                    val activity = v.context as? Activity
                    if (activity != null) {
                        val compat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, v, "share")
                        // The preview list drops empty URLs, while path is taken from the
                        // unfiltered list.
                        val listBundle = Bundle().apply {
                            putStringArrayList(
                                "preview_image_list",
                                ArrayList(picList.filter { url -> url.isNotEmpty() })
                            )
                        }
                        // Opens the preview route with a scene transition on the clicked view
                        // named share, passing the clicked path and the list bundle.
                        gm.a(
                            "/base/fragment/preview_image",
                            activity,
                            compat,
                            "preview_image_path" to path,
                            "preview_image_list_bundle" to listBundle
                        )
                    }
                }
                it.adapter = circlePicRvAdapter
                // Hand the picture list to the paged adapter
                gm.b {
                    circlePicRvAdapter.submitData(PagingData.from(picList))
                }
            }
        }
    }
}
