/*
 * Shows the home_team_menu strings as a tappable list in a popup tied to the anchor view, reports
 * the tapped position through onItemClickListener, then closes.
 */
package com.mirera.module_home.team

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.Space
import com.amap.api.mapcore.util.gm
import com.mirera.module_home.R

class TeamMenuPopupWindow(@get:JvmName("anchorView") val anchor: View) : PopupWindow(anchor.context) {

    private val context: Context = anchor.context

    val menuItems: Array<String> = gm.j(R.array.home_team_menu)

    var onItemClickListener: ((Int) -> Unit) = {}

    init {

        setBackgroundDrawable(null)
        isOutsideTouchable = true

        contentView = LayoutInflater.from(context).inflate(R.layout.home_menu_team, null)

        val listView = contentView.findViewById<ListView>(R.id.lv_menu)
        listView.adapter = ArrayAdapter<String>(
            context,
            R.layout.home_menu_team_item,
            menuItems
        )

        // The footer is selectable, so taps on it reach the listener with position menuItems.size.
        listView.addFooterView(Space(context), null, true)
        listView.setFooterDividersEnabled(false)
        listView.setOnItemClickListener { parent, view, pos, id ->

            onItemClickListener.invoke(pos)

            // Dismissing after the callback means the listener runs while the popup is still
            // showing.
            dismiss()
        }
    }
}
