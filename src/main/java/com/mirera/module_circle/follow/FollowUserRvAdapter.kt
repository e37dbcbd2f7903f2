/*
 * Binds each paged item as a user card: avatar, nickname with a gender icon, a follow button that
 * reflects isFollow, and a charm line. A null item leaves the row unbound.
 */
package com.mirera.module_circle.follow

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.enumerate.GenderEnum
import com.mirera.module_circle.R
import com.mirera.module_circle.widget.InfiniteUserBean
import com.mirera.module_frame.paging.PagedListAdapterKtx

class FollowUserRvAdapter : PagedListAdapterKtx<Any?>() {


    override fun bindData(helper: ItemHelper, o: Any?, list: List<Any>?) {
        val user = o as InfiniteUserBean? ?: return

        helper.bindView<ImageView>(R.id.iv_head) {
            gm.a(
                it, user.header, null, 0, null, null, null, true, 0, 0, false, 0, 0, 0,
                R.drawable.base_ic_head, 0, null, null, null, 253886
            )
        }
        helper.addChildId(R.id.iv_head)
        helper.addChildId(R.id.tv_name)
        helper.addChildId(R.id.btn_follow)
        // A followed user's button is disabled so it cannot be tapped again. The text set just
        // below switches to the followed label for the same state.
        helper.bindView<View>(R.id.btn_follow) {
            it.isEnabled = !user.isFollow
        }
        helper.setTextRes(R.id.btn_follow, if (user.isFollow) R.string.circle_followed else R.string.circle_follow)

        // An unknown or missing sex code falls back to Female, so a gender is always available
        // when its icon is read.
        val gender = GenderEnum.fromCode(user.sex) ?: GenderEnum.Female
        helper.setText(R.id.tv_name, user.nickname)
        helper.bindView<TextView>(R.id.tv_name) {
            gm.a(it, gender.icon, 0, 0, 0, 0, 30)
        }

        // The formatted charm value is used twice. It appears inside the label-plus-value string,
        // and it is passed again on its own next to the orange colour resource.
        val formattedText = gm.a(user.charm, null, 1)

        helper.setText(
            R.id.tv_desc,
            gm.b(
                gm.i(R.string.circle_charm) + " " + formattedText,
                formattedText,
                gm.c(R.color.base_orange),
            )
        )

    }

    /**
     * Every position uses the same card layout.
     */
    override fun getItemLayoutId(position: Int): Int {
        return R.layout.circle_item_user_card
    }

}
