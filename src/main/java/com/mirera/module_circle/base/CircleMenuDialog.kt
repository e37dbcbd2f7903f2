/*
 * Bottom menu dialog that lists CircleMenuType entries with a cancel option and labels each row
 * with the entry's text.
 */
package com.mirera.module_circle.base

import android.content.Context
import com.mirera.module_base.dialog.BaseBottomCommMenuDialog

class CircleMenuDialog(context: Context,list: List<CircleMenuType>) : BaseBottomCommMenuDialog<CircleMenuType>(context,data = list,showCancel = true) {

    override fun formatItem(item: CircleMenuType): String {
        return item.text
    }
}
