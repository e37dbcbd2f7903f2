/*
 * Popup menu listing preset gift quantity levels plus an other-number row, built from the anchor
 * view's context. The init block inflates the layout and binds list through the inner adapter. A
 * row tap goes to onItemClickListener with that NumLevel, and a tap on the other-number row goes
 * to onOtherNumClickListener; the popup dismisses itself after either. The listeners are read at
 * click time, so they may be set after construction.
 */
package com.mirera.module_friend.chat.gift

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_friend.R

class GiftNumMenuPopupWindow(
    val anchorView: View,
    val list: List<GiftBean.NumLevel>
) :
    PopupWindow(anchorView.context) {
    private val context: Context = anchorView.context

    init {
        // 设置背景,点击外部隐藏
        setBackgroundDrawable(null)
        setOutsideTouchable(true)
        contentView = LayoutInflater.from(context)
            .inflate(R.layout.friend_popup_window_gift_num_menu, null)
        val lvMenu = contentView.findViewById<ListView>(R.id.lv_menu)
        val llOtherNum = contentView.findViewById<View>(R.id.ll_other_num)
        lvMenu.adapter = FriendMenuAdapter()
        // position indexes list directly, matching the adapter's one row per element.
        lvMenu.setOnItemClickListener { _, _, position, _ ->
            onItemClickListener(list[position])
            dismiss()
        }
        llOtherNum.singleClick {
            onOtherNumClickListener()
            dismiss()
        }
    }

    var onOtherNumClickListener: () -> Unit = {}

    var onItemClickListener: (GiftBean.NumLevel) -> Unit = {}

    /**
     * Row ids are plain positions; each row shows the level's value and name.
     */
    private inner class FriendMenuAdapter : BaseAdapter() {
        override fun getCount(): Int {
            return list.size
        }

        override fun getItem(position: Int): Any {
            return list[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            // A fresh row is inflated only when no recycled view is offered; reused views just get
            // both texts rebound.
            if (view == null) {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.friend_item_gift_num_menu, parent, false)
            }
            view!!.findViewById<TextView>(R.id.tv_num).text =
                list[position].value.toString()
            view!!.findViewById<TextView>(R.id.tv_desc).text = list[position].name
            return view!!
        }

    }
}
