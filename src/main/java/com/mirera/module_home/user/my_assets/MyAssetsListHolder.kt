/*
 * Binds one asset category card: first the title, then one of three states, chosen by whether the
 * category has props and whether it is the skin category. With props, their mini icons go to a
 * nested five-column grid, whose adapter is created lazily per holder and attached in initView.
 * Without props, the skin category shows btn_jump and every other category shows tips text naming
 * the category.
 */
package com.mirera.module_home.user.my_assets

import androidx.paging.PagingData
import androidx.recyclerview.widget.GridLayoutManager

import com.amap.api.mapcore.util.gm
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_frame.view.SpaceAndSideDecoration
import com.mirera.module_home.R

class MyAssetsListHolder : PagedListAdapterKtx.ItemHolder<MyAssetsListBean>() {

    // 道具适配器
    private val mAdapter by lazy { MyAssetsPropsRvAdapter() }

    override fun bindData(helper: PagedListAdapterKtx.ItemHelper, item: MyAssetsListBean?, payload: Any?) {
        // A null item binds nothing.
        if (item == null) return
        helper.a(R.id.tv_title, item.category_name)
        // ICON数据
        val imgList = item.list.map { it.mini_icon }
        if (imgList.isEmpty()) {
            // 是不是皮肤分区
            if (item.isSkin()) {
                helper.b(R.id.rv_props_list)
                helper.b(R.id.tv_tips)
                helper.c(R.id.btn_jump)
                // 去商城按钮点击事件
                helper.a(R.id.btn_jump)
            } else {
                // 缺省状态
                helper.b(R.id.rv_props_list)
                helper.b(R.id.btn_jump)
                helper.c(R.id.tv_tips)
                // The category name fills the format placeholder in home_user_no_props_tips.
                helper.a(R.id.tv_tips, String.format(gm.i(R.string.home_user_no_props_tips), item.category_name))
            }
        } else {
            helper.c(R.id.rv_props_list)
            helper.b(R.id.tv_tips)
            helper.b(R.id.btn_jump)
            gm.a {
                mAdapter.submitData(PagingData.from(imgList))
            }
        }
    }

    override fun initView(helper: PagedListAdapterKtx.ItemHelper, item: MyAssetsListBean?) {
        helper.a(R.id.rv_props_list) { rv: androidx.recyclerview.widget.RecyclerView ->
            rv.layoutManager = GridLayoutManager(helper.f, 5)
            rv.addItemDecoration(SpaceAndSideDecoration(vertical = gm.e(17)))
            rv.adapter = mAdapter
        }
        // 道具Item点击事件
        mAdapter.b { adapter, view, position ->
            helper.e.performClick()
        }
    }
}
