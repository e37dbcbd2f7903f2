/*
 * Shows a centered dialog for one bag prop, with its title, described text, image and a status
 * line about how long it lasts. onInitialize fills the views. It then either shows a permanent
 * label (for a range card with no expiry or end, or for a negative end_time) and stops, or calls
 * updateEndTime. updateEndTime writes an expired label or a count, range or time label, then
 * reposts itself on the main-thread handler after one second. dismiss removes the pending post, so
 * the loop ends with the dialog.
 */
package com.mirera.module_home.user.game_bag

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.dialog.BaseCenterDialog
import com.mirera.module_base.ext.ServiceTime
import com.mirera.module_base.view.AutoPagerTextBanner
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_home.R
import com.mirera.module_base.ext.ubbToText

class GamePropsDialog(context: Context, val props: GameBagPropsBean) : BaseCenterDialog(context, com.mirera.module_base.R.style.base_Center_Dialog) {
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    private val refreshTask = Runnable {
        updateEndTime()
    }

    override fun getLayoutId(): Int = R.layout.home_dialog_game_props

    override fun onInitialize() {
        setWindowGravity(Gravity.CENTER)

        findViewById<TextView>(R.id.tv_title).setText(props.name)
        findViewById<AutoPagerTextBanner>(R.id.tv_banner).setMultiText(props.describe.ubbToText())
        findViewById<ImageView>(R.id.iv_img).let {
            gm.a(it, props.icon)
        }
        findViewById<ImageView>(R.id.iv_close).singleClick {
            dismiss()
        }
        gm.a(findViewById<TextView>(R.id.tv_end_time)) {
            props.isShowEndTime()
        }
        // Returning here means the once-per-second refresh is never scheduled for a permanent
        // prop.
        if (props.isRangeCard() && props.expired_at == 0L && props.end_time <= 0L) {
            findViewById<TextView>(R.id.tv_end_time).setText(context.getString(R.string.home_user_bag_props_remaining_forever))
            return
        }
        if (props.end_time < 0L) {
            findViewById<TextView>(R.id.tv_end_time).setText(context.getString(R.string.home_user_bag_props_remaining_forever))
            return
        }

        updateEndTime()

    }

    fun updateEndTime() {
        // Count-time cards hold the remaining seconds directly, while other cards hold an end
        // timestamp: end_time 1060 at server time 1000 leaves 60 seconds.
        val end_time = if (props.isCountTimeCard()) props.end_time else props.end_time - ServiceTime.nowSeconds()
        // A range card without its own end_time is judged by expired_at against server time.
        if (props.isRangeCard() && props.end_time <= 0L && props.isRangeCard() && props.expired_at < ServiceTime.nowSeconds()) {
            findViewById<TextView>(R.id.tv_end_time).setText(context.getString(R.string.home_user_bag_props_expired))
            return
        }
        // VIP cards skip this check, so a negative remainder still reaches the label step.
        if (!props.isVipCart() && end_time < 0L) {
            findViewById<TextView>(R.id.tv_end_time).setText(context.getString(R.string.home_user_bag_props_expired))
            return
        }
        val timeStr = gm.c(end_time)
        val labelString: String = when {
            props.isCountNumCard() -> gm.a(R.string.home_user_bag_props_remaining_count, props.num.toString())
            props.isRangeCard() -> gm.a(R.string.home_user_bag_props_range_time, props.getExpiredTime())
            props.isCountTimeCard() -> gm.a(R.string.home_user_bag_props_game_remaining_time, timeStr)
            else -> gm.a(R.string.home_user_bag_props_remaining_time, timeStr)
        }
        findViewById<TextView>(R.id.tv_end_time).setText(labelString)
        // Refresh the remaining time once per second
        handler.removeCallbacks(refreshTask)
        handler.postDelayed(refreshTask, 1000)
    }

    override fun dismiss() {
        super.dismiss()
        handler.removeCallbacks(refreshTask)
    }
}
