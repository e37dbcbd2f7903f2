/*
 * Binds PropsMallBean items into home_item_props_mall grid cells for a paged list. Both
 * constructors build the same diff config: two items are the same when goods_id matches, and their
 * contents are equal when the seven displayed fields match, so a difference only in another field
 * does not rebind the cell. The no-argument constructor always hides descriptions, and the other
 * one lets the caller decide.
 */
package com.mirera.module_home.props_mall.props

import android.widget.ImageView
import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.enumerate.CurrencyEnum
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_home.R

class PropsMallRvAdapter : PagedListAdapterKtx<PropsMallBean> {
    /**
     * Fixed at construction and read on every bind.
     */
    val descriptionVisible: Boolean

    constructor() : super(
        PagedListAdapterKtx.createConfig(
            areItemsTheSame = { a, b -> a.goods_id == b.goods_id },
            areContentsTheSame = { a, b ->
                a.goods_name == b.goods_name
                        && a.icon == b.icon
                        && a.sold_out == b.sold_out
                        && a.currency_id == b.currency_id
                        && a.description1 == b.description1
                        && a.tag_gift == b.tag_gift
                        && a.price == b.price
            }
        )
    ) {
        this.descriptionVisible = false
    }

    constructor(descriptionVisible: Boolean) : super(
        PagedListAdapterKtx.createConfig(
            areItemsTheSame = { a, b -> a.goods_id == b.goods_id },
            areContentsTheSame = { a, b ->
                a.goods_name == b.goods_name
                        && a.icon == b.icon
                        && a.sold_out == b.sold_out
                        && a.currency_id == b.currency_id
                        && a.description1 == b.description1
                        && a.tag_gift == b.tag_gift
                        && a.price == b.price
            }
        )
    ) {
        this.descriptionVisible = descriptionVisible
    }

    override fun bindItem(
        helper: ItemHelper,
        item: PropsMallBean?,
        payloads: MutableList<Any>?
    ) {
        // A null item leaves the cell unbound.
        val bean = item ?: return
        helper.setText(R.id.tv_name, "${bean.goods_name}")

        helper.setText(R.id.tv_info, bean.description1)
        // Shown only when the adapter allows descriptions and this item has non-empty text.
        helper.setVisible(R.id.tv_info) {
            descriptionVisible && !bean.description1.isNullOrEmpty()
        }

        helper.setText(R.id.tv_price, gm.b(bean.price))
        helper.setText(R.id.tv_tag, bean.tag_gift)
        helper.setShown(R.id.tv_tag) {
            !bean.tag_gift.isNullOrEmpty()
        }
        helper.updateView<ImageView>(R.id.iv_icon) { image ->
            gm.a(image, bean.icon)
        }

        // A missing currency_id is treated as type 1; when fromType returns null, the price view
        // gets no icon update.
        val ce = CurrencyEnum.fromType(bean.currency_id ?: 1)
        helper.updateView<TextView>(R.id.tv_price) {
            if (ce != null) {
                gm.a(it, ce.iconDrawableRes)
            }
        }

        helper.setVisible(R.id.tv_sold_out) {
            bean.isSoldOut
        }

        // Both branches set alpha because recycled cells keep it: sold-out cells are dimmed to
        // 0.6, and every other cell is reset to 1.0.
        helper.viewOf(R.id.ll_container).alpha = if (bean.isSoldOut) 0.6f else 1.0f
    }

    override fun getItemLayout(position: Int) = R.layout.home_item_props_mall

}
