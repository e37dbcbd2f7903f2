/*
 * LinearSmoothScroller whose vertical and horizontal snapping both use the given preference, e.g.
 * SNAP_TO_START stops with the target at the start edge.
 */
package com.mirera.module_frame.support

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

class TopSmoothScroller(context: Context, val snapPreference: Int) : LinearSmoothScroller(context) {

    override fun getVerticalSnapPreference(): Int = snapPreference

    override fun getHorizontalSnapPreference(): Int = snapPreference

}
