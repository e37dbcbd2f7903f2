/*
 * Bottom menu of blacklist actions with a cancel entry, each labelled by its enum title.
 */
package com.mirera.module_friend.blacklist

import android.content.Context
import com.mirera.module_base.dialog.BaseBottomCommMenuDialog

/**
 * 黑名单选择弹窗
 *
 */
class BlacklistMenuDialog(context: Context, list: List<BlacklistMenuEnum>) :
    BaseBottomCommMenuDialog<Any>(context, data = list, showCancel = true) {

    override fun formatItem(item: Any): String {
        // The cast holds because the constructor accepts only a BlacklistMenuEnum list.
        val bme = item as BlacklistMenuEnum
        return bme.title
    }
}
