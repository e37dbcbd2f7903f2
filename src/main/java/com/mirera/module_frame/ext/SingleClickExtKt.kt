/*
 * Click-debounce extensions: singleClick throttles each view on its own through a time stored in
 * its tag, while the globalSingleClick variants throttle across all views through the shared
 * sClickTime.
 */
package com.mirera.module_frame.ext

import android.view.View
import android.widget.Checkable

// 保存点击时间的 tag key
private const val SINGLE_CLICK_ID = 1766613352

// 所有控件共享的上次点击时间
var sClickTime: Long = 0

fun <T:View> T.setClickTime(time:Long){
    setTag(SINGLE_CLICK_ID,time)
}

fun <T:View> T.getClickTime() : Long {
    // Views with no stored time yield 0, so their first click passes.
    return getTag(SINGLE_CLICK_ID) as? Long ?: 0
}
fun <T:View> T?.singleClick(click: (T?)-> Unit){
    this?.setOnClickListener(SingleClickListener{
        click.invoke(this)
    })
}
inline fun <T:View> T?.globalSingleClick(noinline click: (T?)-> Unit){
    this?.setOnClickListener(GlobalSingleClickListener {
        click.invoke(this)
    })
}

fun <T : View> T.globalSingleClick(time: Long, onClickListener: View.OnClickListener) {
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        // Checkable 控件不做防抖
        if (currentTimeMillis - sClickTime > time || this is Checkable) {
            sClickTime = currentTimeMillis
            onClickListener.onClick(this)
        }
    }
}
