/*
 * Two pass-through calls into CommonUtils. fitActionBarToStatusBar forwards its nine arguments to
 * layoutAndPadView, and setMaxLifecycleAndCommit forwards the transaction, fragment, target state
 * and manager unchanged. Neither adds checks or state.
 */
package outline.shared.common.util

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import app.util.CommonUtils

object OutlineCalls {
    /** See [CommonUtils.layoutAndPadView]. */
    fun fitActionBarToStatusBar(d: Int, offset: Int, view: View, color: Int?, alpha: Int, lhs: Int, rhs: Int, mid: Int, post: Int) =
        CommonUtils.layoutAndPadView(d, offset, view, color, alpha, lhs, rhs, mid, post)

    /** See [CommonUtils.setMaxLifecycleAndCommit]. */
    fun setMaxLifecycleAndCommit(ft: FragmentTransaction, fragment: Fragment, state: Lifecycle.State, fm: FragmentManager) =
        CommonUtils.setMaxLifecycleAndCommit(ft, fragment, state, fm)
}
