/*
 * Turns each store tag into a TextView for a FlowLayout, showing its tag_name and giving it right
 * and bottom margins when the inflated view has no layout params.
 */
package com.mirera.module_home.team.create.choose_store

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.mirera.module_home.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

class TagFlowAdapter(data: MutableList<StoreListBean.Tag?>) :
    TagAdapter<StoreListBean.Tag?>(data) {
    override fun getView(parent: FlowLayout?, position: Int, t: StoreListBean.Tag?): View? {
        // Inflating with a null root leaves layoutParams unset, which is why the check below adds
        // them.
        val tv = LayoutInflater.from(parent?.context)
            .inflate(R.layout.home_item_store_tag_flow, null) as TextView
        // A null tag or tag_name yields empty text.
        tv.text = t?.tag_name
        val params = tv.layoutParams
        if (params == null) {
            // -2 is WRAP_CONTENT for both width and height.
            val lp = ViewGroup.MarginLayoutParams(-2, -2)
            lp.setMargins(0, 0, gm.e(5), gm.e(5))
            tv.layoutParams = lp
        }
        return tv
    }
}
