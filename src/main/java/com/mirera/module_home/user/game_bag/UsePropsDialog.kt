/*
 * Reuses GiftPropsDialog's layout in a plain centred dialog for using an item instead of giving
 * it. The main button is relabelled with the use text, and tapping it picks a route by item_id
 * before closing.
 */
package com.mirera.module_home.user.game_bag

import android.content.Context
import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.dialog.BaseCenterDialog
import com.mirera.module_base.view.AutoPagerTextBanner
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_home.R
import com.mirera.module_base.ext.ubbToText

class UsePropsDialog(context: Context, val props: GameBagPropsBean) :
    BaseCenterDialog(context, com.mirera.module_base.R.style.base_Center_Dialog) {
    override fun getLayoutId(): Int {
        return R.layout.home_dialog_gift_props
    }

    override fun onInitialize() {
        setWindowGravity(Gravity.CENTER)

        findViewById<TextView>(R.id.tv_title).text = props.name
        findViewById<AutoPagerTextBanner>(R.id.tv_banner)
            .setMultiText(props.describe.ubbToText())
        gm.a(findViewById<ImageView>(R.id.iv_img), props.icon)
        findViewById<ImageView>(R.id.iv_close).singleClick {
            dismiss()
        }
        findViewById<Button>(R.id.btn_give_gift).text = gm.i(R.string.home_user_game_pack_use)
        findViewById<Button>(R.id.btn_give_gift).singleClick {
            // An item_id of 2002 passes the edit_nickname route to gm.b, and 2010 passes
            // edit_gender. Any other id, null included, matches no branch, so the tap only
            // dismisses the dialog.
            when (props.item_id) {
                2002L -> {
                    gm.b("/home/fragment/edit_nickname")
                }
                2010L -> {
                    gm.b("/home/fragment/edit_gender")
                }
            }
            dismiss()
        }
    }
}
