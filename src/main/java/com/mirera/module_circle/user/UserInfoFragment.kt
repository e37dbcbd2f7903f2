/*
 * Builds a profile page for the user whose id LoginManager reports when the fragment is created.
 * onInitEvent wires click handlers for back, the avatar, and the fans and follow labels and
 * counts. onInitData embeds a routed child fragment, and onUserLoaded copies a UserBean's fields
 * into the header views. The same userId is passed under "key_user_id" to the embedded fragment
 * and to the fans/follow list route, so all of them describe one user.
 */
package com.mirera.module_circle.user

import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.Lifecycle
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.db.bean.UserBean
import com.mirera.module_base.enumerate.GenderEnum
import com.mirera.module_base.user.BaseUserFragment
import com.mirera.module_base.user.LoginManager
import com.mirera.module_circle.R
import com.mirera.module_frame.ext.singleClick

@Route(path = "/circle/fragment/user_info")
class UserInfoFragment : BaseUserFragment(R.layout.circle_fragment_user_info) {
    /**
     * These are extensions on the fragment itself, so they can read userId and requireActivity
     * without being member functions.
     */
    companion object {
        @JvmStatic
        fun UserInfoFragment.openPreviewImage(view: ImageView, url: String) {
            // The shared-element transition ties the tapped view to the name "share", and the
            // preview screen must use that name for the animation to run.
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(this.requireActivity(), view, "share")
            gm.a("/base/fragment/preview_image", requireActivity(), options, "preview_image_path" to url)
        }

        @JvmStatic
        fun UserInfoFragment.openFollowList() {
            // The fans and follow lists share one route and differ only in the switch value, which
            // is 2 here and 1 in openFansList.
            gm.b(
                "/friend/fragment/fans_follow_list",
                "key_user_id" to userId, "key_fans_follow_switch" to 2
            )
        }

        @JvmStatic
        fun UserInfoFragment.openFansList() {
            gm.b(
                "/friend/fragment/fans_follow_list",
                "key_user_id" to userId, "key_fans_follow_switch" to 1
            )
        }
    }

    /**
     * This is read once at construction, so a later change of the logged-in user is not seen by
     * this instance.
     */
    val userId: String = LoginManager.getUserId()

    override fun onInitEvent() {

        requireView().findViewById<ImageView>(R.id.base_actionbar_back).singleClick {
            navigateBack()
        }

        requireView().findViewById<ImageView>(R.id.iv_head_img).singleClick {
            // Nothing opens when there is no current user or that user has no bigIcon.
            LoginManager.currentUser?.bigIcon?.let { url ->
                openPreviewImage(it!!, url)
            }
        }
        // The label and its count open the same list, so either one can be tapped.
        requireView().findViewById<TextView>(R.id.tv_fans).singleClick {
            openFansList()
        }
        requireView().findViewById<TextView>(R.id.tv_fans_num).singleClick {
            openFansList()
        }
        requireView().findViewById<TextView>(R.id.tv_follow).singleClick {
            openFollowList()
        }
        requireView().findViewById<TextView>(R.id.tv_follow_num).singleClick {
            openFollowList()
        }
    }

    /** The user's circle shows inside this page once it is set up. */
    override fun onInitData() = showUserFragment()

    /**
     * This only runs when gm.e returns a fragment; a null result leaves the container untouched.
     */
    fun showUserFragment() {
        val activity = requireActivity()
        gm.a(activity)

        val vId = R.id.fragment_container_view_tag
        gm.e("/circle/fragment/user", "key_user_id" to userId)?.let { fragment ->
            with(childFragmentManager.beginTransaction()) {
                // Other children in the same container are hidden, so only the routed fragment
                // stays visible there.
                childFragmentManager.fragments
                    .filter { it != fragment && it.id == vId }
                    .forEach { hide(it) }
                if (!fragment.isAdded) {
                    add(vId, fragment, fragment.javaClass.name)
                }
                show(fragment)
                // This lets the child reach RESUMED and lifts any lower cap set on it earlier.
                setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
                // The commit goes through even after state is saved, and
                // executePendingTransactions then runs it at once, so the child is attached before
                // this method returns.
                commitAllowingStateLoss()
                childFragmentManager.executePendingTransactions()
            }
        }
    }

    override fun onUserLoaded(userBean: UserBean) {
        gm.a(requireView().findViewById<ImageView>(R.id.iv_head_img), url = userBean.icon, isCircle = true)
        requireView().findViewById<TextView>(R.id.tv_user_name).text = userBean.nickname
        gm.a(requireView().findViewById<ImageView>(R.id.iv_gender), resId = GenderEnum.fromCode(userBean.sex)?.icon ?: 1)

        // The text shows current experience over next, so 30 and 100 give "30/100".
        requireView().findViewById<TextView>(R.id.tv_exp).text = "${userBean.now_exp}/${userBean.next_exp}" // 经验
        requireView().findViewById<ProgressBar>(R.id.pb_level).progress = gm.b(userBean.now_exp, userBean.next_exp)

        requireView().findViewById<TextView>(R.id.tv_level).apply { // 等级
            gm.a(this)
            text = "Lv.${userBean.level}"
        }
        requireView().findViewById<TextView>(R.id.tv_popular_num).apply { // 魅力值
            gm.a(this)
            text = gm.a(userBean.charm)
        }
        requireView().findViewById<TextView>(R.id.tv_follow_num).apply { // 关注
            gm.a(this)
            text = gm.a(userBean.attention)
        }
        requireView().findViewById<TextView>(R.id.tv_fans_num).apply { // 粉丝
            gm.a(this)
            text = gm.a(userBean.fans)
        }
    }
}
