/*
 * Binds city list rows of two kinds: area_code 0 is a letter header, and any other code is a city.
 * getItemLayout and convert must agree on this split.
 */
package com.mirera.module_sdk.city

import com.mirera.module_base.bean.CityBean
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_sdk.R

class ChooseCityListAdapter : PagedListAdapterKtx<CityBean>(
    PagedListAdapterKtx.DiffUtilItems(
        { oldItem: CityBean, newItem: CityBean -> oldItem.area_code == newItem.area_code },
        { oldItem: CityBean, newItem: CityBean -> oldItem.area_name == newItem.area_name },
    )
){

    // A null item, or a null area_code, binds nothing. The layout for such a position is still the
    // city layout, because null != 0L.
    override fun convert(holder: ItemHelper, item: CityBean?, payloads: List<*>) {
        item?.let { item ->
            item.area_code?.let {
                if (it == 0L) {
                    holder.setText(R.id.tv_title, item.area_name)
                } else {
                    holder.setText(R.id.tv_city, item.area_name)
                }
            }
        }
    }

    override fun getItemLayout(position: Int): Int {
        return if (getItemOrNull(position)?.area_code != 0L) {
            R.layout.base_item_choose_city
        } else {
            R.layout.base_item_choose_city_title
        }
    }
}
