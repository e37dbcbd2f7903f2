/*
 * Binds each TeamListBean from a paged list to one row of the team list layout, and lists which
 * bean fields count as a content change. convert fills the cover, avatar and texts from the bean,
 * using store or company data when the bean has no user. It also sets the gender mark, the status
 * badge and the joined footer. The badge's text and color come from TeamUpStatus. hideDistance is
 * fixed when the adapter is built and drops the distance from the address line.
 */
package com.mirera.module_home.team.list

import android.widget.ImageView
import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.enumerate.GenderEnum
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_home.R

/**
 * Rows match by id. Only the fields compared below trigger a rebind, so a change to company,
 * store name or isMeJoin alone keeps the old row.
 */
class TeamListRvAdapter(val hideDistance: Boolean = false) : PagedListAdapterKtx<TeamListBean>(
        diffCallback = PagedListAdapterKtx.create(
                areItemsTheSame = { old, bean -> old.id == bean.id },
                areContentsTheSame = { old, bean ->
                    old.name == bean.name &&
                            old.current_number == bean.current_number &&
                            old.store.avg_cost == bean.store.avg_cost &&
                            old.max_limit == bean.max_limit &&
                            old.status == bean.status &&
                            old.start_time == bean.start_time &&
                            old.end_time == bean.end_time &&
                            old.user?.id == bean.user?.id &&
                            old.user?.nickname == bean.user?.nickname &&
                            old.user?.icon == bean.user?.icon &&
                            old.user?.sex == bean.user?.sex &&
                            old.store.store_id == bean.store.store_id &&
                            old.store.image == bean.store.image &&
                            old.store.logo == bean.store.logo &&
                            old.store.address == bean.store.address &&
                            old.store.distance == bean.store.distance &&
                            old.is_related_me == bean.is_related_me
                }

        )
) {

    override fun convert(helper: ItemHelper, item: TeamListBean?, payloads: List<*>) {
        // A null item leaves the row untouched.
        item ?: return
        helper.apply {
            bind<ImageView>(R.id.iv_cover) {
                gm.a(iv = it, url = item.store.logo, placeholder = R.drawable.base_ic_image_place_holder)
            }
            bind<ImageView>(R.id.iv_head_img) {
                // The avatar uses the store logo when the bean has no user or the user has no
                // icon.
                gm.a(iv = it, url = item.user?.icon ?: item.store.logo, isCircle = true)

            }
            setText(R.id.tv_team_name, item.name)
            // The row shows the company name when there is no user nickname; both may be null.
            setText(R.id.tv_nickname, text = item.user?.nickname
                    ?: item.company?.company_name)
            setText(R.id.tv_sum, item.max_limit.toString())
            // The current count is written with a trailing slash, and tv_sum holds max_limit. For
            // example, current_number 3 gives "3/".
            setText(R.id.tv_num, "${item.current_number}/")
            setText(R.id.tv_price, String.format(gm.i(R.string.home_team_activity_avg_cost), item.store.avg_cost))
            setText(R.id.tv_time, gm.l(item.start_time))
            // With hideDistance the distance text is empty, so the line is the store name followed
            // by two spaces. A null distance is passed on as 0.0.
            val distance = if (hideDistance) "" else gm.a(item.store.distance ?: 0.0)
            setText(R.id.tv_address, "${item.store.store_name}  $distance")
            val genderEnum = GenderEnum.fromCode(item.user?.sex)
            // Gender icon next to the nickname, cleared when the user has no sex set
            if (genderEnum != null) {
                bind<TextView>(R.id.tv_nickname) {
                    // The clearing branch runs only when the user's sex is null and genderEnum is
                    // still non-null.
                    if (item.user?.sex == null)
                        gm.a(it, 0, 0, 0, 0, 0, 31)
                    else
                        gm.a(it, genderEnum.icon)
                }
            }
            // An unknown status code gives null. The badge text is then set to null, no background
            // color is applied and tv_status is hidden.
            val state = TeamUpStatus.findByStatusCode(item.status)
            setText(R.id.tv_status, state?.stringRes?.let { gm.i(it) })
            state?.color?.let {
                setBackgroundColor(R.id.tv_status, it)
            }
            setVisible(R.id.tv_status) { state != null }
            // The footer is shown only when isMeJoin() returns true for this bean.
            setVisible(R.id.tv_foot) { item.isMeJoin() }
        }
    }

    // Every row uses the same layout, whatever the view type.
    override fun getItemLayout(viewType: Int): Int = R.layout.home_item_team_list

}
