/*
 * Binds one user card with a circular avatar, a nickname that carries a gender icon, and a charm
 * line.
 */
package com.mirera.module_circle.widget

import android.widget.ImageView
import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.enumerate.GenderEnum
import com.mirera.module_circle.R
import com.mirera.module_frame.paging.PagedListAdapterKtx

/**
 * Two cards are the same item when their user_id matches. Their contents count as unchanged when
 * header, sex, nickname and charm all match, so a change to any other field does not rebind the
 * card.
 */
class InfiniteCardUserRvAdapter : PagedListAdapterKtx<InfiniteUserBean>(
    PagedListAdapterKtx.diffCallback(
        { old: InfiniteUserBean, new: InfiniteUserBean ->
            old.user_id == new.user_id
        },
        { old: InfiniteUserBean, new: InfiniteUserBean ->
            old.header == new.header
                    && old.sex == new.sex
                    && old.nickname == new.nickname
                    && old.charm == new.charm
        }
    )
) {

    override fun getLayoutId(viewType: Int): Int = R.layout.circle_item_infinite_user_card

    override fun bindData(helper: ItemHelper, item: InfiniteUserBean?, payloads: List<Any>?) {
        // A null item leaves the card unbound.
        val data = item ?: return

        helper.withView<ImageView>(R.id.iv_head) {
            gm.a(it, data.header, isCircle = true, placeholder = R.drawable.base_ic_head)
        }
        // Registers the avatar as a clickable child view of the card.
        helper.addOnClickListener(R.id.iv_head)

        // A sex code that GenderEnum.fromCode does not recognise falls back to Female.
        val gender = GenderEnum.fromCode(data.sex) ?: GenderEnum.Female

        helper.setText(R.id.tv_name, data.nickname)
        helper.withView<TextView>(R.id.tv_name) {
            gm.a(it, gender.icon)
        }

        // The formatted charm text is used twice: at the end of the description after the label,
        // and as the separate second argument to gm.b together with the orange colour. For
        // example, label "Charm" and value "120" give "Charm 120", with "120" also passed on its
        // own.
        val charm = gm.a(data.charm)
        val descSpan =
            gm.b("${gm.i(R.string.circle_charm)} $charm", charm, gm.c(R.color.base_orange))
        helper.setText(R.id.tv_desc, descSpan)
    }
}
