/*
 * fitActionBar is another name for CommonUtils.layoutAndPadView and passes the same nine arguments
 * in the same order.
 */
package generated.outline.view.layout

import android.view.View
import app.util.CommonUtils

object ActionBarOutline {
    /** See [CommonUtils.layoutAndPadView]. */
    fun fitActionBar(d: Int, offset: Int, view: View, color: Int?, alpha: Int, lhs: Int, rhs: Int, mid: Int, post: Int) =
        CommonUtils.layoutAndPadView(d, offset, view, color, alpha, lhs, rhs, mid, post)
}
