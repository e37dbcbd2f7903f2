/*
 * Exposes CommonUtils.layoutAndPadView under this package and passes all nine arguments through
 * unchanged and in order.
 */
package common.ui.view.helper

import android.view.View
import app.util.CommonUtils

object ViewLayoutHelper {
    /** See [CommonUtils.layoutAndPadView]. */
    fun layoutAndPadView(d: Int, offset: Int, view: View, color: Int?, alpha: Int, lhs: Int, rhs: Int, mid: Int, post: Int) =
        CommonUtils.layoutAndPadView(d, offset, view, color, alpha, lhs, rhs, mid, post)
}
