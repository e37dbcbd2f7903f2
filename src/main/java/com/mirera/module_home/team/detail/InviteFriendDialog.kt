/*
 * Shows a bottom sheet with two share options and a cancel button. Each share tap runs the
 * callback the caller assigned and then closes the sheet.
 */
package com.mirera.module_home.team.detail

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.dialog.BaseBottomDialog
import com.mirera.module_base.sdk.Platform
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_home.R

class InviteFriendDialog(context: Context) : BaseBottomDialog(context) {
    /**
     * Both callbacks default to empty lambdas, so a tap with nothing assigned only dismisses. The
     * property is read at tap time, so it can be assigned any time before the tap.
     */
    var onShareToWechatCLick: () -> Unit = {}
    var onShareToFriendCLick: () -> Unit = {}

    override fun getLayoutId() = R.layout.home_dialog_team_invite_friend

    override fun onInitialize() {
        setWindowGravity(Gravity.BOTTOM)
        // The WeChat label goes to gm.d only when Google login is available. Its click handler is
        // attached in either case.
        if (Platform.instance.isGoogleLoginAvailable()) {
            gm.d(findViewById<TextView>(R.id.tv_share_wechat))
        }
        findViewById<TextView>(R.id.tv_share_wechat).singleClick {
            // The callback runs before dismiss, so it fires while the dialog is still showing.
            onShareToWechatCLick.invoke()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_share_game).singleClick {
            onShareToFriendCLick.invoke()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).singleClick {
            dismiss()
        }
    }

}
