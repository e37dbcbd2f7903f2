/*
 * Binds cart rows for skins, showing the icon, name, type and price with a currency icon, and
 * routes delete clicks through the helper. Outside edit mode each row gets a term spinner built
 * from goods_list. Picking a term writes the choice into the matching entry of
 * SkinViewModel.cachedSkins and rewrites the row's price, so a later createOrder uses that term's
 * goods_id.
 */
package com.mirera.module_home.props_mall.skin.cart

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.enumerate.CurrencyEnum
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_frame.view.FixSwipeMenuLayout
import com.mirera.module_home.R
import com.mirera.module_home.props_mall.skin.SkinListBean
import com.mirera.module_home.props_mall.skin.SkinViewModel

/**
 * editMode is read on each bind, so changing it only affects rows bound afterwards.
 */
class SkinCartRvAdapter(
    var editMode: Boolean = false
) : PagedListAdapterKtx<SkinListBean>() {
    override fun getLayoutRes(viewType: Int) = R.layout.home_item_props_skin_cart

    override fun bindData(helper: PagedListAdapterKtx.ItemHelper, data: SkinListBean?, payloads: List<Any>?) {
        val skinListBean = data as SkinListBean?

        if (skinListBean != null) {
            helper.applyView(R.id.iv_icon) { it: ImageView ->
                gm.a(it, skinListBean.icon)
            }
            helper.setText(R.id.tv_name, skinListBean.goods_name)
            helper.addOnClickListener(R.id.tv_del)
            helper.setText(R.id.tv_type_name, skinListBean.sub_type_name)
            // Starts from getSelectedPrice; a later spinner pick overwrites this text with the
            // chosen term's price.
            val price = skinListBean.getSelectedPrice()
            helper.setText(R.id.tv_price, gm.b(price))

            // A null currency_id is looked up as type 0, and a null enum passes resource 0 for the
            // icon.
            val currencyEnum = CurrencyEnum.fromType(skinListBean.currency_id ?: 0)

            helper.applyView(R.id.tv_price) { it: TextView ->
                gm.a(it, currencyEnum?.iconDrawableRes ?: 0)
            }
            if (editMode) {
                // In edit mode the term picker is hidden and swiping is disabled
                helper.hideViews(R.id.spinner_day)
                helper.applyView(R.id.sml_container) { it: FixSwipeMenuLayout ->
                    it.setSwipeEnable(false)
                }
            } else {
                val goodsList = skinListBean.goods_list

                if (goodsList != null) {
                    // Copied so the listener's positions match the list the titles came from, even
                    // if goods_list changes later.
                    val goods_list = goodsList.toList()
                    val titles = goods_list.map { it.term_text }

                    helper.applyView(R.id.spinner_day) { s: Spinner ->

                        val adapter = ArrayAdapter(
                            helper.context,
                            R.layout.home_view_spinner_arrow_drop,
                            titles
                        )
                        adapter.setDropDownViewResource(R.layout.home_item_spinner_text)

                        s.adapter = adapter

                        val select_goods = skinListBean.select_goods
                        if (select_goods != null) {
                            // Matched with indexOf, which uses equals; an unmatched choice leaves
                            // the spinner's selection untouched.
                            val indexOf = skinListBean.goods_list!!.indexOf(select_goods)
                            if (indexOf != -1) {
                                s.setSelection(indexOf)
                            }
                        }
                        s.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(
                                parent: AdapterView<*>?,
                                view: View?,
                                position: Int,
                                id: Long
                            ) {
                                // An out-of-range position gives null, which clears select_goods,
                                // empties the prompt and passes null to gm.b.
                                val goods = goods_list.getOrNull(position)
                                // Writes to the shared entry equal to this row's bean, so
                                // createOrder sees the new term; if no entry matches, nothing is
                                // stored.
                                SkinViewModel.cachedSkins.firstOrNull { it == skinListBean }
                                    ?.apply {
                                        this.select_goods = goods
                                    }

                                s.setPrompt(goods?.term_text ?: "")
                                helper.setText(
                                    R.id.tv_price, gm.b(
                                        goods?.price
                                    )
                                )
                            }

                            override fun onNothingSelected(parent: AdapterView<*>?) {
                                // Falls back to the first term, or empty if there are none.
                                s.setPrompt(goods_list.getOrNull(0)?.term_text ?: "")
                            }
                        }
                    }
                }
            }
        }
    }
}
