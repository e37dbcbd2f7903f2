/*
 * Shows one team member's nickname, gender icon and phone in a bottom sheet. A change action hands
 * the same player object back through onChangeListener and then closes the sheet.
 */
package com.mirera.module_home.team.detail

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.dialog.BaseBottomDialog
import com.mirera.module_base.enumerate.GenderEnum
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_home.R

class PlayerInfoDialog(
    context: Context,
    val player: TeamDetailBean.ActivityUser,
    val isEditable : Boolean,

) : BaseBottomDialog(context) {

    var onChangeListener: (TeamDetailBean.ActivityUser) -> Unit = {}

    override fun getLayoutId(): Int = R.layout.home_dialog_team_player_info

    override fun onInitialize() {
        setWindowGravity(Gravity.BOTTOM)
        findViewById<TextView>(R.id.tv_organizer_name).text = player.nickname
        // fromCode can return null, and an unrecognised code then leaves 0 as the icon argument
        // passed to gm.a.
        val sex = GenderEnum.fromCode(player.sex)
        gm.a(
            findViewById<TextView>(R.id.tv_organizer_name),
            sex?.icon ?: 0, 0, 0, 0, 0, 30
        )
        // An empty phone string is replaced by the text gm.i returns for the hide-phone resource,
        // so the formatted line shows that instead of an empty number.
        val phone = player.phone.ifEmpty {
            gm.i(R.string.home_team_activity_player_phone_hide)
        }
        findViewById<TextView>(R.id.tv_organizer_phone).text = context.getString(R.string.home_team_activity_organizer_phone, phone)


        // The lambda passed with the change label is true only when the dialog is editable and the
        // player is not the owner.
        gm.a(findViewById<TextView>(R.id.tv_change), { isEditable && !player.isOwner })


        // The listener receives the constructor's player object unchanged and defaults to a no-op.
        findViewById<TextView>(R.id.tv_change).singleClick {
            onChangeListener.invoke(player)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_confirm).singleClick {
            dismiss()
        }
    }

}
