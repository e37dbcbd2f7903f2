/*
 * Builds the nearby-friends screen and connects a GPS request to the list. initActionBar sets up
 * the layout's action bar and one tagged FriendListFragment in the child container, as the
 * recommend screen does. It then sets that child to the Nearby list type, stores it in
 * friendListFragment and calls requestGps. The GpsPermissionHelper overrides route results back to
 * it: updateGps passes latitude and longitude to setLocation, and onGpsDenied shows the list's
 * error status. The permission and dialog hooks give the helper this fragment, its
 * childFragmentManager and its activity. Both GPS callbacks go through the nullable field, so they
 * do nothing until initActionBar has stored the child.
 */
package com.mirera.module_friend.friend_list.add

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.bean.GpsBean
import com.mirera.module_base.helper.GpsPermissionHelper
import com.mirera.module_friend.friend_list.FriendListFragment
import com.mirera.module_friend.friend_list.FriendListType
import outline.shared.common.util.OutlineCalls

@Route(path = "/friend/fragment/nearby")
class NearbyFragment : BaseFriendListContainerFragment(), GpsPermissionHelper {

    /**
     * Stays null until initActionBar stores the child found or created there; both GPS callbacks
     * read it.
     */
    var friendListFragment: FriendListFragment?=null

    /**
     * initActionBar calls this only after friendListFragment is set, so a later result has a list
     * to reach.
     */
    fun requestGps() {
        gm.a(this)
    }

    override fun initActionBar() {
        val title = gm.i(com.mirera.module_friend.R.string.friend_nearby)
        val backIcon = com.mirera.module_base.R.drawable.base_ic_action_bar_back_arrow
        val menu = ""
        val hasBack = true
        // Runs only when the view and its actionBar view exist; the child setup below does not
        // depend on it.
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
            // Falls back to 0 without an activity, which zeroes both insets passed below.
            val statusBarHeight = activity?.let { gm.b(it as Context) } ?: 0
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
            backView?.setOnClickListener { activity?.onBackPressed() }
            if (backView != null) {
                gm.a(backView) { hasBack }
            }
        }

        val fragmentId = com.mirera.module_friend.R.id.fragment_container_view_tag
        val sfm = childFragmentManager.beginTransaction()

        // The lookup and the add use the same class-name tag, so repeat calls reuse one instance.
        var realFragment = childFragmentManager.findFragmentByTag(FriendListFragment::class.java.name)
        if (realFragment == null) {
            realFragment = FriendListFragment::class.java.newInstance()
            sfm.add(fragmentId, realFragment, FriendListFragment::class.java.name)
        }

        // hide every other fragment in the same container
        childFragmentManager.fragments.filter {
            // Only fragments in the same container are hidden, and the chosen child is excluded.
            it != realFragment && it.id == fragmentId
        }.forEach {
            sfm.hide(it)
        }

        // Cannot be null here: it was either found by tag or created just above.
        val shown = realFragment!!
        sfm.show(shown)
        // The transaction operations above take effect only once it is committed.
        OutlineCalls.setMaxLifecycleAndCommit(sfm, shown, Lifecycle.State.RESUMED, childFragmentManager)

        // A fragment of another class under this tag would make this cast throw
        // ClassCastException.
        val fragment = (shown as FriendListFragment)
        fragment.setListType(FriendListType.Nearby)
        // Stored after setListType, so GPS results always reach a list that is already in Nearby
        // mode.
        friendListFragment=fragment
        requestGps()
    }

    override fun updateGps(gpsBean: GpsBean) {
        // A location that arrives before the child is stored is dropped by the null-safe call.
        friendListFragment?.setLocation(gpsBean.latitude,gpsBean.longitude)
    }

    override fun onGpsDenied() {
        // Denial shows the list's error status instead of leaving it waiting for a location.
        friendListFragment?.showErrorStatus()
    }

    override fun checkPermission(
        permissions: Array<String>,
        onGranted: () -> Unit,
        onDenied: (denied: Array<String>) -> Unit,
    ) {
        // The granted and denied callbacks are passed through unchanged, with this fragment as the
        // first argument.
        gm.a(this, permissions, onGranted, onDenied)
    }

    override fun showPermissionDeniedDialog(
        denied: CharSequence,
        positive: (DialogInterface) -> Unit,
        negative: (DialogInterface) -> Unit
    ): Dialog? {
        // May return null, as the interface's nullable Dialog type allows.
        return gm.a(this, denied, positive, negative)
    }

    override fun getHostFragmentManager(): FragmentManager {
        // Returns the child manager, the same one that holds the list fragment, not the parent's.
        return childFragmentManager
    }

    override fun getFragmentActivity(): FragmentActivity {
        // requireActivity throws IllegalStateException if the fragment is not attached, so this
        // works only while attached.
        return requireActivity()
    }
}
