package com.mirera.module_frame.ext

import android.view.View

class SingleClickListener(_dealer: (View?) -> Unit) : View.OnClickListener {

    private var dealer = _dealer

    /**
     * The time is stored per view in its tag, so other views do not affect this one. A click within
     * 800 ms of the last one that passed is ignored.
     */
    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        val last = v.getClickTime()
        if (currentTime - last > 800L) {
            // Stored before invoking, so a click fired inside dealer sees the new time.
            v.setClickTime(currentTime)
            dealer.invoke(v)
        }
    }
}
