/*
 * Feeds a list of strings into a flow layout as tags, each shown in a TextView inflated for it.
 */
package com.mirera.module_business.store.details.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.mirera.module_business.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

/**
 * 商品详情 标签adapter
 */
class StoreDetailsTagFlowAdapter(data: List<String>) : TagAdapter<String>(data) {
    override fun getView(parent: FlowLayout?, position: Int, item: String?): View {
        // Inflated with a null root, so a new view is built on every call.
        return (LayoutInflater.from(parent?.context).inflate(R.layout.business_item_store_details_tag, null) as TextView).apply {
            text = item
        }
    }
}
