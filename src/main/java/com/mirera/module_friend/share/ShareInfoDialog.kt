/*
 * Shows a confirmation dialog before sharing to friends. The share's title and description become
 * the dialog's title and message, and an EditText takes an optional note. The positive button
 * hands the trimmed note to f.
 */
package com.mirera.module_friend.share

import android.content.Context
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.mirera.module_base.friend.FriendShareBean
import com.mirera.module_friend.R

/**
 * 分享给好友前的确认框：显示分享的标题和描述，可填写留言，确定后把留言交给 [f]
 */
class ShareInfoDialog(context: Context, private val info: FriendShareBean) : AlertDialog(context) {

    /**
     * Receives the trimmed note, possibly empty, when the positive button is pressed; while null,
     * confirming only closes the dialog.
     */
    var f: ((String) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        val input = EditText(context).apply { setHint(R.string.friend_share_leave_message) }
        setTitle(info.title)
        setMessage(info.description)
        setView(input)
        setButton(BUTTON_POSITIVE, context.getString(R.string.base_confirm)) { _, _ -> f?.invoke(input.text.toString().trim()) }
        setButton(BUTTON_NEGATIVE, context.getString(R.string.base_cancel)) { _, _ -> }
        super.onCreate(savedInstanceState)
    }
}
