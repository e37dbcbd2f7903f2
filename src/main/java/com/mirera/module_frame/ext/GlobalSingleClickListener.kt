package com.mirera.module_frame.ext

import android.view.View

class GlobalSingleClickListener(_dealer: (View?) -> Unit) : View.OnClickListener {

    private var dealer = _dealer

    /**
     * sClickTime is shared with globalSingleClick, so clicks on any view reset this check. A click
     * within 800 ms of the last one that passed is ignored.
     */
    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - sClickTime > 800L) {
            sClickTime = currentTime
            dealer.invoke(v)
        }
    }
}
