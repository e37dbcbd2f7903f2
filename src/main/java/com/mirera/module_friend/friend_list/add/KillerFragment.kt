/*
 * Builds the friend-recommend screen by filling in the layout's own action bar and then placing
 * one FriendListFragment in the child container, set to the Killer list type. The title, white
 * text, back arrow and status-bar inset are set on that action bar view. The child is looked up by
 * its class-name tag, so a repeat call reuses the existing instance instead of adding a second
 * one. Other fragments in the same container are hidden in the same transaction, which is
 * committed with the shown child capped at RESUMED.
 */
package com.mirera.module_friend.friend_list.add

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_friend.friend_list.FriendListFragment
import com.mirera.module_friend.friend_list.FriendListType
import outline.shared.common.util.OutlineCalls

@Route(path = "/friend/fragment/killer")
class KillerFragment : BaseFriendListContainerFragment() {

    override fun initActionBar() {
        val title = gm.i(com.mirera.module_friend.R.string.friend_recommend)
        val backIcon = com.mirera.module_base.R.drawable.base_ic_action_bar_back_arrow
        val menu = ""
        val hasBack = true
        // This whole block runs only when the view exists and contains an actionBar view; the
        // child-fragment setup below runs either way.
        view?.findViewById<View>(com.mirera.module_base.R.id.actionBar)?.let { actionBarView ->
            val backView = actionBarView.findViewById<ImageView>(com.mirera.module_base.R.id.base_actionbar_back)
            val titleView = actionBarView.findViewById<TextView>(com.mirera.module_base.R.id.base_actionbar_title)
            val menuView = actionBarView.findViewById<TextView>(com.mirera.module_base.R.id.base_actionbar_menu)
            activity?.let { gm.a(it) }
            // hide the system action bar, the layout brings its own
            if (activity is AppCompatActivity) {
                (activity as? AppCompatActivity)?.supportActionBar?.hide()
            } else {
                activity?.actionBar?.hide()
            }
            // Falls back to 0 when the fragment has no activity, so the insets passed below become
            // zero.
            val statusBarHeight = activity?.let { gm.b(it as Context) } ?: 0
            // The same statusBarHeight value goes in twice, as the second and the seventh
            // argument; the other numeric arguments are fixed.
            OutlineCalls.fitActionBarToStatusBar(
                com.mirera.module_base.R.dimen.base_actionBarSize,
                statusBarHeight,
                actionBarView,
                null,
                1,
                0,
                statusBarHeight,
                0,
                0
            )
            titleView?.text = title
            titleView?.setTextColor(gm.c(android.R.color.white))
            if (menu.isNotEmpty()) {
                menuView?.text = menu
                menuView?.setTextColor(gm.c(android.R.color.white))
                menuView?.setOnClickListener { }
            }
            backView?.setImageResource(backIcon)
            // Delegates to the activity's back handling and does nothing once the fragment is
            // detached.
            backView?.setOnClickListener { activity?.onBackPressed() }
            if (backView != null) {
                gm.a(backView) { hasBack }
            }
        }

        val fragmentId = com.mirera.module_friend.R.id.fragment_container_view_tag
        val sfm = childFragmentManager.beginTransaction()

        // The fully qualified class name is used as the tag both here and in add, so this lookup
        // finds a child that an earlier call added.
        var realFragment = childFragmentManager.findFragmentByTag(FriendListFragment::class.java.name)
        if (realFragment == null) {
            // Reflection uses the no-argument constructor and throws if FriendListFragment has no
            // accessible one.
            realFragment = FriendListFragment::class.java.newInstance()
            sfm.add(fragmentId, realFragment, FriendListFragment::class.java.name)
        }

        // hide every other fragment in the same container
        childFragmentManager.fragments.filter {
            // Only fragments in the same container are hidden, and the chosen child is excluded so
            // it is not hidden and shown in one transaction.
            it != realFragment && it.id == fragmentId
        }.forEach {
            sfm.hide(it)
        }

        // Cannot be null here: it was either found by tag or created just above.
        val shown = realFragment!!
        sfm.show(shown)
        // The add, hide and show operations above take effect only once the transaction is
        // committed.
        OutlineCalls.setMaxLifecycleAndCommit(sfm, shown, Lifecycle.State.RESUMED, childFragmentManager)

        // A fragment of another class registered under this tag would make this cast throw
        // ClassCastException.
        val fragment = (shown as FriendListFragment)
        fragment.setListType(FriendListType.Killer)
    }
}
