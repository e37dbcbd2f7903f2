/*
 * Adapts a group's Filter list to TagFlowLayout, inflating one view per tag and keeping each
 * Filter's isChecked flag in step with the layout's selection callbacks. The init block seeds the
 * layout's selection from the flags, and setSelected answers the same question for each position.
 */
package com.mirera.module_business.store.filter

import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.mirera.module_business.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

class TagFlowAdapter(data: List<StoreListFilterBean.Filter>) : TagAdapter<StoreListFilterBean.Filter>(data) {
    var filters : List<StoreListFilterBean.Filter> = data

    init {
        val set = mutableSetOf<Int>()
        // Example: flags false, true, true give the selected set {1, 2}.
        filters.forEachIndexed { index, filter ->
            if (filter.isChecked) {
                set.add(index)
            }
        }
        setSelectedList(set)
    }

    override fun getView(parent: FlowLayout?, position: Int, t: StoreListFilterBean.Filter?): View {
        return (LayoutInflater.from(parent?.context).inflate(
            R.layout.business_item_tag_filter,
            parent,
            false
        ) as TextView).apply {
            text = t?.search_label
        }
    }

    /**
     * The flag is cleared only when the view is a CheckBox, and any other view leaves the Filter
     * unchanged.
     */
    override fun unSelected(position: Int, view: View?) {
        (view as? CheckBox)?.apply {
            isChecked = false
            // Writes into the Filter object from the list passed in, which the dialog treats as
            // its pending copy.
            this@TagFlowAdapter.filters[position].isChecked = false
        }
    }

    override fun setSelected(position: Int, t: StoreListFilterBean.Filter?): Boolean {
        return filters[position].isChecked
    }

    override fun onSelected(position: Int, view: View?) {
        (view as? CheckBox)?.apply {
            isChecked = true
            this@TagFlowAdapter.filters[position].isChecked = true
        }
    }
}
