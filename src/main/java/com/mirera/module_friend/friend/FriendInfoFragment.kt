/*
 * Shows another user's profile with follow, chat, fans, follow-list, blacklist and report actions.
 * loadUserInfo requests the user by the ids injected from the route; userInfoLiveData then
 * replaces those ids with the server's values, builds the tab pager and requests the fuller
 * record. That record arrives on friendLiveData and bindFriendInfo renders it. The follow button
 * and the blacklist menu send requests to FollowViewModel and BlacklistViewModel, and their
 * results are observed here to patch the cached friend in place and redraw only the affected
 * views. The shared state is friend, userId, chatRongUserId and userName, and every handler reads
 * it at tap time.
 */
package com.mirera.module_friend.friend

import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.flyco.tablayout.SlidingTabLayout
import com.mirera.module_base.base.BaseVmFragment
import com.mirera.module_base.dialog.BottomMenuDialog
import com.mirera.module_base.enumerate.GenderEnum
import com.mirera.module_base.event.Events
import com.mirera.module_base.user.LoginManager
import com.mirera.module_frame.ext.showToast
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_friend.R
import com.mirera.module_friend.blacklist.BlacklistMenuDialog
import com.mirera.module_friend.blacklist.BlacklistMenuEnum
import com.mirera.module_friend.blacklist.BlacklistViewModel
import com.mirera.module_friend.friend_list.FollowViewModel
import com.mirera.module_friend.friend_list.FriendBean

@Route(path = "/friend/fragment/info")
class FriendInfoFragment :
    BaseVmFragment<FriendInfoViewModel>(R.layout.friend_fragment_info) {

    /**
     * Injected from the route extra of the same name. It is later overwritten by userInfoLiveData
     * with rong_cloud_user_id and forwarded to the chat route under the same key.
     */
    @JvmField
    @Autowired(name = "key_chat_rong_user_id")
    var chatRongUserId: String? = null

    /**
     * May arrive null. Once user info arrives it is replaced with user_id, and a null user_id
     * becomes an empty string, so afterwards it is never null.
     */
    @JvmField
    @Autowired(name = "key_user_id")
    var userId: String? = null

    /**
     * Stays null until bindFriendInfo receives a bean with a non-null user. Handlers read it
     * through safe calls, and the blacklist observers reload user info rather than patch it while
     * it is still null.
     */
    private var friend: FriendBean? = null

    /**
     * Built on the first tap of the follow button. The follow result is read from
     * FollowViewModel.followStateLiveData, not from this instance.
     */
    private val followViewModel: FollowViewModel by lazy {
        createViewModel(FollowViewModel::class.java)
    }

    private val blacklistViewModel: BlacklistViewModel by lazy {
        createViewModel(BlacklistViewModel::class.java)
    }

    /**
     * Empty until user info arrives; it is only read when opening chat.
     */
    private var userName = ""

    override fun usesActionBarLayout() = false

    override fun onInitView() {
        gm.a(requireActivity())
    }

    override fun onInitEvent() {
        requireView().findViewById<ImageView>(R.id.base_actionbar_back).singleClick { finishPage() }

        // Forwards the fields as they stand at tap time. Before user info arrives, the two ids are
        // the injected values and the name is empty.
        requireView().findViewById<TextView>(R.id.tv_chat).singleClick {
            gm.b(
                "/friend/fragment/chat",
                "key_chat_rong_user_id" to chatRongUserId,
                "key_user_id" to userId,
                "key_chat_user_name" to userName
            )
        }

        requireView().findViewById<TextView>(R.id.btn_follow).singleClick {
            // Follow/Unfollow logic with friend state check
            val currentFriend = friend
            // With no friend loaded, isFollow() on null yields null, so a tap takes the follow
            // branch.
            if (currentFriend?.isFollow() == true) {
                // Unfollow - show BottomMenuDialog for confirmation
                gm.d(requireView().findViewById<View>(R.id.ll_container))
                val unfollowDialog = BottomMenuDialog(
                    requireActivity(),
                    null,
                    listOf(getString(R.string.friend_unfollow))
                )
                // The menu holds a single entry, so selecting any item unfollows. A null userId is
                // sent as an empty string.
                unfollowDialog.onSelectListener = { _, _ ->
                    followViewModel.unfollow(userId ?: "")
                }
                // Runs on every dismissal, whether or not the unfollow item was chosen.
                unfollowDialog.setOnDismissListener {
                    onDialogDismiss(it)
                }
                unfollowDialog.show()
            } else {
                // Follow
                followViewModel.fetchFollowState(userId ?: "")
            }
        }

        requireView().findViewById<ImageView>(R.id.iv_head_img).singleClick {
            // Preview big icon
            val imagePath = friend?.user?.bigIcon
            // The clicked head image is the shared element for the transition named "share".
            // imagePath is null when no friend or big icon is loaded yet.
            val option = ActivityOptionsCompat.makeSceneTransitionAnimation(
                requireActivity(),
                it!!,
                "share"
            )
            gm.a(
                "/base/fragment/preview_image",
                requireActivity(),
                option,
                "preview_image_path" to imagePath
            )
        }

        // The count and its label both open the same list. Fans use switch value 1 and follows use
        // 2.
        requireView().findViewById<TextView>(R.id.tv_fans).singleClick { showFansList() }
        requireView().findViewById<TextView>(R.id.tv_fans_num).singleClick { showFansList() }
        requireView().findViewById<TextView>(R.id.tv_follow).singleClick { showFollowList() }
        requireView().findViewById<TextView>(R.id.tv_follow_num).singleClick {
            showFollowList()
        }

        requireView().findViewById<ImageView>(R.id.iv_menu).singleClick {
            showBlacklistMenu()
        }

        // This view is visible only while updateButtons sees the user as blacklisted. Its result
        // is handled by the removeResult observer.
        requireView().findViewById<TextView>(R.id.tv_blacklist_remove).singleClick {
            userId?.let { id -> blacklistViewModel.removeBlacklist(id) }
        }
    }

    override fun onInitObserve() {
        getViewModel().userInfoLiveData.observe(this) {
            // Null emissions are ignored, leaving the ids and pager untouched.
            it ?: return@observe
            userId = it.user_id ?: ""
            chatRongUserId = it.rong_cloud_user_id
            userName = it.name ?: ""
            // Requests the fuller record by the resolved id; it comes back on friendLiveData and
            // drives bindFriendInfo.
            getViewModel().getOtherUserInfo(it.user_id ?: "")

            // userId was just set to a non-null value, so this block always runs. Each emission
            // attaches a fresh adapter and rebinds the tabs.
            userId?.let { userId ->
                val adapter =
                    FriendInfoVpAdapter(childFragmentManager, userId)
                requireView().findViewById<ViewPager>(R.id.vp_info).adapter = adapter
                // Setting the limit to the page count keeps every tab's fragment alive while
                // switching between them.
                requireView().findViewById<ViewPager>(R.id.vp_info).offscreenPageLimit =
                    adapter.count
                val stl = requireView().findViewById<SlidingTabLayout>(R.id.stl_info)
                stl.setViewPager(requireView().findViewById<ViewPager>(R.id.vp_info))
            }
        }

        getViewModel().friendLiveData.observe(this) {
            bindFriendInfo(it)
        }

        // The follow state arrives on a LiveData reached through the FollowViewModel class rather
        // than this screen's instance. Only changes for the user shown here are applied to the
        // friend.
        FollowViewModel.followStateLiveData.observe(this) {
            // Every follow change is re-emitted on Events.stringFlow before the id filter,
            // including changes for other users. launchWhenCreated suspends the emit until the
            // lifecycle is at least CREATED.
            lifecycleScope.launchWhenCreated { Events.stringFlow.emit(it.user_id ?: "") }
            if ((it.user_id ?: "") != userId) return@observe
            // fans_state is copied first so that isFollow() below reflects the new state.
            friend?.fans_state = it.fans_state
            friend?.let { f ->
                if (f.isFollow()) {
                    // Example: fans 10 becomes 11 on follow and 9 on unfollow. With null fans, a
                    // follow gives 1 and an unfollow gives 0.
                    f.user?.also { u -> u.fans = (f.user?.fans ?: 0L) + 1 }
                } else {
                    f.user?.also { u -> u.fans = (f.user?.fans ?: 1L) - 1 }
                }
                // Only the fans count and the follow button are redrawn; blacklist-dependent
                // visibility is left as is.
                updateFollowState(f)
            }
        }

        blacklistViewModel.addResult.observe(this) {
            if (it.status == true) {
                showToast(R.string.friend_blacklist_add_tips)
                // Refresh friend state
                if (friend == null) {
                    loadUserInfo()
                } else {
                    // Marking the friend locally lets updateButtons hide follow and chat without
                    // another request.
                    friend?.in_blacklist = true
                    updateButtons(friend!!)
                }
            } else {
                showToast(it.tip)
            }
        }

        blacklistViewModel.removeResult.observe(this) {
            if (it.status == true) {
                gm.a(
                    this,
                    getString(R.string.friend_blacklist_remove_tips),
                    confirmTxt = R.string.base_confirm
                )
                // Refresh friend state
                if (friend == null) {
                    loadUserInfo()
                } else {
                    // Clearing the flag brings back follow and chat and hides the unblock
                    // shortcut.
                    friend?.in_blacklist = false
                    updateButtons(friend!!)
                }
            } else {
                showToast(it.tip)
            }
        }
    }

    override fun onInitData() {
        loadUserInfo()
    }

    private fun loadUserInfo() {
        // Passes the current values of both ids. Before the first response these are the injected
        // route extras, and either may be null.
        getViewModel().getUserInfo(userId, chatRongUserId)
    }

    private fun showFansList() {
        gm.b(
            "/friend/fragment/fans_follow_list",
            "key_user_id" to userId,
            "key_fans_follow_switch" to 1
        )
    }

    private fun showFollowList() {
        gm.b(
            "/friend/fragment/fans_follow_list",
            "key_user_id" to userId,
            "key_fans_follow_switch" to 2
        )
    }

    private fun showBlacklistMenu() {
        val menuItems = mutableListOf<BlacklistMenuEnum>()
        // The menu always has two entries: remove or add, depending on the cached blacklist flag,
        // then report. With no friend loaded, add is offered.
        if (friend?.isInBlacklist() == true) {
            menuItems.add(BlacklistMenuEnum.REMOVE_BLACKLIST)
        } else {
            menuItems.add(BlacklistMenuEnum.ADD_BLACKLIST)
        }
        menuItems.add(BlacklistMenuEnum.REPORT)

        val blDialog = BlacklistMenuDialog(requireActivity(), menuItems)
        blDialog.onItemClickListener = { _, menuEnum ->
            when (menuEnum) {
                BlacklistMenuEnum.ADD_BLACKLIST -> addBlackListDialog()
                BlacklistMenuEnum.REMOVE_BLACKLIST -> userId?.let {
                    blacklistViewModel.removeBlacklist(it)
                }

                // userId fills both the user key and the source id key of the report route.
                BlacklistMenuEnum.REPORT -> gm.b(
                    "/circle/fragment/report",
                    "key_user_id" to userId,
                    "circle_source_id" to userId,
                    "circle_source_type" to 3
                )

                else -> {}
            }
        }
        blDialog.show()
    }

    private fun addBlackListDialog() {
        // The confirm listener dismisses the dialog first. It sends the add request only when
        // userId is non-null, and the result arrives on addResult.
        gm.a(
            this,
            gm.i(R.string.friend_blacklist_dialog_content),
            gm.i(R.string.friend_blacklist_dialog_title),
            confirmTxt = R.string.base_confirm,
            confirmListener = {
                it.dismiss()
                userId?.let { blacklistViewModel.addBlacklist(it) }
            },
            cancelTxt = R.string.base_cancel
        )
    }

    private fun updateButtons(bean: FriendBean) {
        // Show/hide follow + chat based on blacklist state
        val isBlocked = bean.isInBlacklist()
        // Blocked users get neither the follow nor the chat button, only the remove-from-blacklist
        // shortcut; unblocked users get the reverse.
        requireView().findViewById<View>(R.id.btn_follow).visibility =
            if (isBlocked) View.GONE else View.VISIBLE
        requireView().findViewById<View>(R.id.tv_chat).visibility =
            if (isBlocked) View.GONE else View.VISIBLE
        requireView().findViewById<View>(R.id.tv_blacklist_remove).visibility =
            if (isBlocked) View.VISIBLE else View.GONE
    }

    private fun updateFollowState(bean: FriendBean) {
        requireView().findViewById<TextView>(R.id.tv_fans_num).apply {
            gm.a(this)
            text = gm.a(bean.user?.fans)
        }
        // When following, the label comes from the bean, and the icon distinguishes mutual
        // following from one-way following.
        if (bean.isFollow()) {
            requireView().findViewById<TextView>(R.id.btn_follow).text = bean.getFollowStateText()
            requireView().findViewById<TextView>(R.id.btn_follow).apply {
                gm.a(
                    this,
                    if (bean.isFollowEach())
                        R.drawable.friend_ic_followed_each
                    else
                        R.drawable.friend_ic_followed
                )
            }
        } else {
            requireView().findViewById<TextView>(R.id.btn_follow).text =
                gm.i(R.string.friend_follow_add)
            requireView().findViewById<TextView>(R.id.btn_follow).apply {
                gm.a(this, R.drawable.friend_ic_follow)
            }
        }
        // When the shown profile is the logged-in user's own, ll_container gets the same gm.d call
        // the unfollow tap uses.
        if (userId == LoginManager.instance.getUserId()) {
            gm.d(requireView().findViewById<View>(R.id.ll_container))
        }
    }

    /**
     * Beans without a user are ignored entirely, so friend keeps its previous value and nothing is
     * redrawn.
     */
    private fun bindFriendInfo(n: FriendBean) {
        n.user?.let {
            friend = n
            gm.a(
                requireView().findViewById<ImageView>(R.id.iv_head_img),
                it.icon,
                error = R.drawable.base_ic_head,
                isCircle = true
            )
            requireView().findViewById<TextView>(R.id.tv_user_name).text = it.nickname
            // A null sex is looked up as code 0.
            gm.a(
                requireView().findViewById<ImageView>(R.id.iv_gender),
                resId = GenderEnum.fromCode(it.sex ?: 0)?.icon ?: 1
            )
            requireView().findViewById<TextView>(R.id.tv_exp).text =
                "${it.now_exp}/${it.next_exp}"
            // A null now_exp is passed as 0 and a null next_exp as 1.
            requireView().findViewById<ProgressBar>(R.id.pb_level).progress =
                gm.b(it.now_exp ?: 0L, it.next_exp ?: 1L)
            requireView().findViewById<TextView>(R.id.tv_level).apply {
                gm.a(this)
                text = "Lv.${it.level}"
            }
            // Popular (charm)
            requireView().findViewById<TextView>(R.id.tv_popular_num).apply {
                gm.a(this)
                text = gm.a(it.charm)
            }
            // Follow count
            requireView().findViewById<TextView>(R.id.tv_follow_num).apply {
                gm.a(this)
                text = gm.a(it.attention)
            }

            // bindFriendInfo is the only full render, so it applies both the blacklist visibility
            // and the follow state. The observers above redraw only one of the two.
            updateButtons(n)
            updateFollowState(n)
        }
    }

    // Shows the container again once the unfollow menu is closed
    private fun onDialogDismiss(di: DialogInterface) {
        gm.h(requireView().findViewById<View>(R.id.ll_container))
    }
}
