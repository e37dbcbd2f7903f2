/*
 * Binds paged store team items to one row layout. The diff callback treats items with the same id
 * as the same row, and rebinds that row only when one of the listed team, user or store fields
 * changes, so a change in any other field does not redraw it. bindData fills the cover, the
 * avatar, several text fields and a gender marker from a single item.
 */
package com.mirera.module_business.store.details.adapter

import android.widget.ImageView
import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.enumerate.GenderEnum
import com.mirera.module_business.R
import com.mirera.module_business.store.details.StoreTeamBean
import com.mirera.module_frame.paging.PagedListAdapterKtx

class StoreTeamRvAdapter : PagedListAdapterKtx<StoreTeamBean>(
    PagedListAdapterKtx.DiffCreator(
        areItemsTheSame = { old, new -> old.id == new.id },
        areContentsTheSame = { old, new ->
            old.name == new.name
            && old.current_number == new.current_number
            && old.store?.avg_cost == new.store?.avg_cost
            && old.max_limit == new.max_limit
            && old.status == new.status
            && old.start_time == new.start_time
            && old.end_time == new.end_time
            && old.user?.id == new.user?.id
            && old.user?.nickname == new.user?.nickname
            && old.user?.icon == new.user?.icon
            && old.user?.sex == new.user?.sex
            && old.store?.store_id == new.store?.store_id
            && old.store?.logo == new.store?.logo
            && old.store?.address == new.store?.address
            && old.store?.distance == new.store?.distance
            && old.is_related_me == new.is_related_me
        },
    )
) {

    // Every viewType gets this same layout, so the adapter has only one kind of row.
    override fun getLayoutRes(viewType: Int): Int {
        return R.layout.business_item_store_details_team
    }

    override fun bindData(helper: ItemHelper, data: StoreTeamBean?, items: List<Any>?) {
        // For a null item the method returns at once, and the row keeps whatever it showed from
        // its earlier binding.
        if (data == null) return

        helper.setView<ImageView>(R.id.iv_cover) {
            val imageUrl = data.store?.logo
            gm.a(
                it,
                imageUrl,
                placeholder = R.drawable.base_ic_image_place_holder,
            )
        }

        helper.setView<ImageView>(R.id.iv_head_img) {
            val imageUrl = data.user?.icon
            gm.a(
                it,
                imageUrl,
                isCircle = true,
                placeholder = R.drawable.base_ic_head,
            )
        }

        helper.setText(R.id.tv_team_name, data.name)

        helper.setText(R.id.tv_nickname, data.user?.nickname)

        helper.setText(R.id.tv_sum, data.max_limit.toString())
        // The current count gets a trailing slash, so 3 of 5 shows as "3/" here while tv_sum shows
        // "5".
        helper.setText(R.id.tv_num, "${data.current_number}/")

        // When avg_cost is null, a fixed fallback string is passed into the format resource in its
        // place.
        helper.setText(R.id.tv_price, gm.a(R.string.business_avg_cost, data.store?.avg_cost ?: "不限"))

        // When start_time is null, both interpolated parts become the text "null".
        helper.setText(R.id.tv_time, "${data.start_time?.let { gm.a(it, "MM-dd E") }} ${data.start_time?.let { gm.k(it) }}")

        // The marker is applied only when fromCode matches the sex code; otherwise tv_nickname is
        // left as it is.
        GenderEnum.fromCode(data.user?.sex)?.let { gender ->
            helper.setView<TextView>(R.id.tv_nickname) { textView ->
                gm.a(textView, gender.icon)
            }
        }
    }

}
