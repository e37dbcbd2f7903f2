/*
 * Binds paged bag skin items into list rows. The diff helper matches rows by id, and only name,
 * icon, end time and the is_had flag count as content changes. Each bind sets the name with a
 * count suffix and registers the renew click. It then either shows the owned state or shows the
 * days remaining, and draws a highlight when the dressed state in
 * SkinPreviewFragment.dressLiveData, read at bind time, matches the item.
 */
package com.mirera.module_home.user.game_bag.skin

import android.os.Build
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.ext.ServiceTime
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_home.R
import com.mirera.module_home.props_mall.skin.SkinListBean
import com.mirera.module_home.props_mall.skin.SkinPreviewFragment

/**
 * Other fields, such as num or item_id, are not compared, so a change to them alone does not count
 * as a content change under this helper.
 */
class BagSkinListRvAdapter : PagedListAdapterKtx<SkinListBean>(
    PagedListAdapterKtx.DataCompareHelper(areItemsSame = { oldItem, item -> oldItem.id == item.id },
        areContentsSame = { oldItem, item ->
            oldItem.goods_name == item.goods_name && oldItem.mini_icon == item.mini_icon && oldItem.end_time == item.end_time && oldItem.is_had == item.is_had
        })
) {
    override fun getItemLayout(position: Int): Int = R.layout.home_item_props_skin_bag

    override fun onBindData(
        helper: ItemHelper,
        data: SkinListBean?,
        payloads: MutableList<Any>?
    ) {
        data?.run {
            var num = this.num ?: 0
            // A null num counts as 0, and the suffix appears only above 1: num 3 gives "x3", while
            // 1 or null gives "".
            val numText = if (num > 1) "x${this.num}" else ""

            helper.setText(R.id.tv_name, "${name}${numText}")
            // This registers tv_renew for the adapter's child click handling, so the renew action
            // is dispatched outside this method.
            helper.addChildClick(R.id.tv_renew)
            helper.withView<ImageView>(R.id.iv_icon) {
                gm.a(it, this.mini_icon)
            }

            val view = helper.findView(R.id.ll_container)
            // This is true only when the current dress_info reports this item_id as dressed. A
            // null value anywhere in the chain yields false, and a null item_id is checked as 0.
            val selected =
                SkinPreviewFragment.dressLiveData.value?.dress_info?.isDress(this.item_id ?: 0)
                    ?: false
            helper.withView<TextView>(R.id.tv_price) {
                if (isAlreadyOwned()) {
                    it.setTextColor(gm.c(R.color.base_dark_22))
                    it.text = gm.i(R.string.home_props_already_owned)
                    gm.a(it, 0, 0, 0, 0, 0, 31)
                    helper.setGone(R.id.tv_tag)
                    helper.setGone(R.id.tv_renew)
                } else {
                    helper.setVisible(R.id.tv_renew)
                    helper.setVisible(R.id.tv_tag)

                    // Remaining whole days until end_time, never negative
                    var days = 0L
                    this.end_time.run {
                        // The difference in seconds is divided down to whole days. An end_time
                        // 200000 s ahead gives 200000/86400 = 2, and a past or null end_time gives
                        // a negative result that is clamped to 0.
                        days = Math.max(
                            0,
                            ((this ?: 0) - ServiceTime.nowSeconds()) / 60 / 60 / 24
                        )
                    }

                    val daysText = gm.a(R.string.home_user_bag_days_remaining, days)
                    helper.setText(R.id.tv_tag, daysText)
                }

                if (selected) {
                    val drawable = gm.f(R.drawable.base_shape_fg_props_card_5dp)

                    // The View foreground setter needs API 23. Below that, the highlight goes into
                    // ll_container's background instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        helper.view.foreground = drawable
                    } else {
                        view.background = drawable
                    }
                } else {
                    // The highlight is cleared explicitly because rows are recycled. Without this,
                    // a highlight from an earlier item would stay.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        helper.view.foreground = null
                    } else {
                        view.background = null
                    }
                };
            }
        }
    }
}
