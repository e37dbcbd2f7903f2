/*
 * Binds each store in a paged list to an item view with its cover, distance, name, average cost,
 * area and team count, plus a nested coupon list when the store has activity goods. The diff
 * callback treats two items as the same store when store_id matches. Their contents count as equal
 * when avg_cost, distance, area, activity_num and activity_goods_list all match, so a change in
 * any other field alone is not treated as changed content.
 */
package com.mirera.module_business.store.list

import android.view.View
import android.widget.ImageView
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.mapcore.util.gm
import com.mirera.module_business.R
import com.mirera.module_frame.paging.PagedListAdapterKtx

class StoreListRvAdapter : PagedListAdapterKtx<StoreListBean.Store>(PagedListAdapterKtx.createDiffCallback({ old, new -> old.store_id == new.store_id }, {old,new ->
    old.avg_cost == new.avg_cost && old.distance == new.distance && old.area == new.area && old.activity_num == new.activity_num
            && old.activity_goods_list == new.activity_goods_list
})){
    override fun getLayoutId(viewType: Int): Int = R.layout.business_item_store
    override fun bindData(holder: PagedListAdapterKtx.ItemHelper, item: StoreListBean.Store?, payloads: List<Any>?) {
        // A null item returns before any view is touched, so that row is left unbound.
        item ?: return
        holder.withView<ImageView>(R.id.iv_cover){
            gm.a(it, item.logo, placeholder = R.drawable.base_ic_image_place_holder)
        }
        // Registering the cover as a child click lets the coupon listener below forward clicks to
        // it.
        holder.addChildClick(R.id.iv_cover)
        // A null distance is treated as 0.0 before formatting.
        val distance = "${gm.a((item.distance ?: 0.toDouble()))}"
        holder.setText(R.id.tv_store_distance, distance)
        holder.setText(R.id.tv_store_name, item.store_name)
        holder.setText(R.id.tv_price, gm.a("${gm.a(R.string.business_store_item_avg_cose, gm.b(item.avg_cost))}" as CharSequence))
        holder.setText(R.id.tv_location, item.area)
        // A null activity_num is shown as 0.
        holder.setText(R.id.tv_team_count, gm.a(R.string.business_store_item_team_count, item.activity_num ?: 0))
        item.activity_goods_list?.let {
            holder.withView<RecyclerView>(R.id.rv_coupon) { rv ->
                rv.layoutManager = LinearLayoutManager(holder.context)
                val storeCouponRvAdapter = StoreCouponRvAdapter()
                rv.adapter = storeCouponRvAdapter
                gm.b {
                    // PagingData.from wraps the fixed goods list as static paging data.
                    storeCouponRvAdapter.submitData(PagingData.from(it))
                }
                // a click on a coupon acts as a click on the store cover
                storeCouponRvAdapter.setOnItemClickListener{_,_,_->
                    holder.getView<View>(R.id.iv_cover).performClick()
                }
            }
        }
    }

}
