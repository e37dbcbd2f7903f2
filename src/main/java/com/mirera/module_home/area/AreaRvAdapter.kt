/*
 * Binds AreaBean rows to two layouts chosen by type: headings show the title, and areas show the
 * name and code. Two rows count as the same item when their names match, and as unchanged when
 * both name and code match.
 */
package com.mirera.module_home.area

import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_home.R

class AreaRvAdapter : PagedListAdapterKtx<AreaBean>(
    PagedListAdapterKtx.createDiffCallback(
        { old: AreaBean, new: AreaBean -> old.name == new.name },
        { old: AreaBean, new: AreaBean -> old.name == new.name && old.area_code == new.area_code })

) {
    override fun getItemLayoutId(position: Int): Int {
        val item = getItem(position)
        if(item?.type==AreaBean.TYPE_TITLE){
            return R.layout.home_item_area_title
        }
        return R.layout.home_item_area_list
    }

    override fun convert(helper: ItemHelper, item: AreaBean?, payloads: List<*>) {
        item ?: return

        when(item.type){
            AreaBean.TYPE_TITLE ->{
                helper.setText(R.id.tv_title, item.name)
            }
            AreaBean.TYPE_AREA -> {
                helper.setText(R.id.tv_city, item.name)
                // Shows the code with a plus prefix, so 86 becomes "+86".
                helper.setText(R.id.tv_area_code, "+${item.area_code}")
            }
        }

    }
}
