/*
 * Scroll listener that pauses Glide requests while the list is dragged or settling and resumes
 * them once scrolling becomes idle.
 */
package com.mirera.module_frame.support

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

class PauseLoadImageOnScrollListener : RecyclerView.OnScrollListener() {

    var recycleView: View? = null

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            Glide.with(recyclerView).pauseRequests()
            return
        }
        // recycleView must be set before the first idle state, or !! throws.
        Glide.with(recycleView!!).resumeRequests()
    }
}
