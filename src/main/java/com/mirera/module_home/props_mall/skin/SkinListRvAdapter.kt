/*
 * Binds paged skin goods to shop rows. For each row it picks a dressed overlay, an owned label or
 * a price, and adds cart and sold-out markers. It reads the outfit in
 * SkinPreviewFragment.dressLiveData and the shared cart SkinViewModel.cachedSkins only at bind
 * time, so a row shows changes to them only when it is rebound.
 */
package com.mirera.module_home.props_mall.skin

import android.os.Build
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.enumerate.CurrencyEnum
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_home.R

/**
 * Two rows are the same item when goods_id matches, and unchanged only when every listed display
 * field matches.
 */
class SkinListRvAdapter : PagedListAdapterKtx<SkinListBean>(
    PagedListAdapterKtx.diffCallback<SkinListBean>(
        { now, new ->
            now.goods_id == new.goods_id
        },
        { now, new ->
            now.goods_name == new.goods_name &&
                    now.icon == new.icon &&
                    now.sold_out == new.sold_out &&
                    now.currency_id == new.currency_id &&
                    now.description1 == new.description1 &&
                    now.tag_gift == new.tag_gift &&
                    now.price == new.price
        }
    )
) {

    override fun getLayoutId(position: Int) = R.layout.home_item_props_skin

    override fun bindData(helper: ItemHelper, any: SkinListBean?, payloads: List<Any>?) {
        (any as SkinListBean?)?.let {
            // A count above one is added to the name: num 3 gives the suffix x3, while null, 0 or
            // 1 gives none.
            val countStr = if ((it.num ?: 0) > 1) "x${it.num}" else ""
            helper.setText(R.id.tv_name, it.goods_name + countStr)
            helper.addOnClickListener(R.id.tv_add_cart)
            helper.withView(R.id.iv_icon) { imageView: ImageView ->
                gm.a(imageView, it.icon)
            }
            //商品显示区域
            val llContainView = helper.viewOf(R.id.ll_container)
            //货币实体
            val currency = CurrencyEnum.fromType(it.currency_id ?: 1)
            //当前皮肤是否被使用
            val hasDressed = SkinPreviewFragment.dressLiveData.value?.dress_info?.isDress(it.item_id ?: 0) ?: false
            //皮肤是否在购物车
            val isInCart = SkinViewModel.cachedSkins.firstOrNull { v -> v.item_id == it.item_id } != null

            helper.setVisible(R.id.tv_add_cart) {
                hasDressed
            }
            helper.setVisible(R.id.iv_cart) {
                isInCart
            }
            helper.withView(R.id.tv_price) { tv: TextView ->
                //当前皮肤在使用中
                if (hasDressed) {
                    // tv_add_cart stays as set above: the previewed skin is put in the cart from its row
                    //在背包中的
                } else if (it.isAlreadyOwned()) {
                    tv.setTextColor(gm.c(R.color.base_dark_22))
                    tv.setText(gm.i(R.string.home_props_already_owned))
                    gm.a(tv, R.drawable.base_ic_skin_bag)
                    //未使用，未持有的
                } else {
                    llContainView.background = null
                    currency?.let { currencyEnum ->
                        tv.text = gm.b(it.price)
                        tv.setTextColor(gm.c(R.color.base_orange))
                        gm.a(tv, currencyEnum.iconDrawableRes)
                    }
                }
            }
            // Both branches set or clear the overlay, so a recycled row never keeps the dressed
            // highlight of an earlier item.
            if (hasDressed) {
                val fgDrawable = gm.f(R.drawable.base_shape_fg_props_card_5dp)
                // View.foreground can be set on any view only from API 23, so older devices draw
                // the overlay as the container background.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    helper.rootView.foreground = fgDrawable
                } else {
                    llContainView.background = fgDrawable
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    helper.rootView.foreground = null
                } else {
                    llContainView.background = null
                }
            }

            helper.setVisible(R.id.tv_sold_out) { it.isSoldOut() }
            // Sold-out items are dimmed to 60% opacity, and the alpha is reset to 1 for recycled
            // rows.
            llContainView.alpha = if (it.isSoldOut()) 0.6f else 1f
        }
    }


}
