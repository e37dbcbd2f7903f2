/*
 * Shows one team activity and drives its actions. Each detail from TeamDetailViewModel goes
 * through fillDetail, which caches it in detail, fills the views, pads the player grid with empty
 * slots and sets the flags for the join, exit, edit and invite buttons from membership, ownership
 * and status. Joining a paid activity goes through SecurityModel: its security state decides
 * whether the pay password dialog opens, and the entered password reaches payWithSecurityCode
 * through join. Every successful change goes through onChanged, which sets a result for the opener
 * and reloads the detail.
 */
package com.mirera.module_home.team.detail

import android.app.Activity
import android.content.Intent
import androidx.paging.PagingData
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseVmFragment
import com.mirera.module_base.friend.FriendShareBean
import com.mirera.module_base.friend.FriendShareType
import com.mirera.module_base.pay.PayInputPwdDialog
import com.mirera.module_base.pay.SecurityModel
import com.mirera.module_base.sdk.share.WechatShareInterface
import com.mirera.module_base.user.LoginManager
import com.mirera.module_base.user.UserModel
import com.mirera.module_frame.ext.showToast
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_home.R
import com.mirera.module_home.team.list.TeamUpStatus
import kotlinx.android.synthetic.main.home_fragment_team_detail.*
import kotlin.math.max

/**
 * A team activity: its store, time, members and the join / exit / edit / invite actions.
 * Opened with key_activity_id; key_activity_is_create marks the page shown right after creating.
 */
@Route(path = "/home/fragment/team_detail")
class TeamDetailFragment : BaseVmFragment<TeamDetailViewModel>(R.layout.home_fragment_team_detail) {
    /**
     * Read from the key_activity_id extra; every detail, join, exit and owner-switch request sends
     * it.
     */
    @Autowired(name = "key_activity_id")
    @JvmField
    var activityId: Long = 0

    @Autowired(name = "key_activity_is_create")
    @JvmField
    var isCreate: Boolean = false

    private val playerAdapter = TeamDetailPlayerRvAdapter()
    private val securityModel by lazy { getFragmentViewModel(SecurityModel::class.java) }
    private val userModel by lazy { getFragmentViewModel(UserModel::class.java) }
    /**
     * Non-null only while a password dialog is built and unanswered; join clears it, so a later
     * security result can build a new one.
     */
    private var payPwdDialog: PayInputPwdDialog? = null
    /**
     * Last detail received; null until the first load, and every button handler returns early
     * while it is null.
     */
    private var detail: TeamDetailBean? = null

    /**
     * Resolved on first use and may be null, in which case the WeChat share does nothing.
     */
    private val wechatShare by lazy { gm.a("/sdk/share/wechat") as WechatShareInterface? }

    override fun onInitView() {
        gm.a(this, R.string.home_team_detail_title)
        // Five player slots per row.
        rv_player.layoutManager = GridLayoutManager(requireContext(), 5)
        rv_player.adapter = playerAdapter
        viewModel.getTeamActivityDetail(activityId)
        // the organiser's buttons need the logged-in user, which only the Me tab has loaded so far
        if (LoginManager.currentUser == null) userModel.getCurrentLoginUser()
    }

    override fun onInitObserve() {
        viewModel.teamDetailLiveData.observe(this) { fillDetail(it) }
        // The user may load after the detail, so the cached detail is drawn again to recompute
        // ownership and the button flags.
        UserModel.currentUser.observe(this) { detail?.let { fillDetail(it) } }
        viewModel.teamDetailErrorLiveData.observe(this) { showToast(it.message) }
        // joined, left or handed over: the page reloads what the server now holds
        viewModel.payResultLiveData.observe(this) { onChanged(it.message) }
        viewModel.actionResultLiveData.observe(this) { onChanged(it.message) }
        viewModel.secondaryResultLiveData.observe(this) { onChanged(it.message) }
        // a wrong pay password reloads the security state, which shows the password dialog again
        viewModel.payErrorLiveData.observe(this) { securityModel.loadSecurity() }
        // Answers loadSecurity, which btn_join and a wrong pay password both trigger; nothing
        // happens without details or a loaded team.
        securityModel.securityLiveData.observe(this) {
            val bean = it.details ?: return@observe
            val team = detail ?: return@observe
            // Remaining tries are 3 minus error_num, with null counted as 0 and a floor of 0.
            // error_num 1 leaves 2 and opens a dialog if none exists; error_num 3 or more leaves 0
            // and takes the other branch.
            if (max(3 - (bean.error_num ?: 0), 0) > 0 && payPwdDialog == null) {
                payPwdDialog = PayInputPwdDialog(
                    requireActivity(), getString(R.string.home_team_activity_deposit_title), team.cost
                ).apply {
                    // join closes and forgets this dialog before paying.
                    setOnInputListener { pwd -> join(pwd) }
                    show()
                }
            } else {
                gm.a(this, payPwdDialog == null, it) { payPwdDialog?.show() }
            }
        }
    }

    override fun onInitEvent() {
        btn_join.singleClick {
            val team = detail ?: return@singleClick
            // A free activity is joined at once with an empty password; a paid one first loads the
            // security state, whose observer opens the password dialog.
            if (team.cost > 0) securityModel.loadSecurity() else join("")
        }
        btn_exit.singleClick {
            gm.a(this, getString(R.string.home_team_detail_exit_tips),
                confirmTxt = R.string.base_confirm,
                cancelTxt = R.string.home_team_activity_exit_think,
                confirmListener = { viewModel.exitTeamActivity(activityId) })
        }
        btn_edit.singleClick {
            // 1729 is the request code onActivityResult checks.
            gm.a("/home/fragment/team_create", requireActivity(), 1729, "key_activity_id" to activityId)
        }
        btn_invite.singleClick {
            val team = detail ?: return@singleClick
            InviteFriendDialog(requireActivity()).apply {
                // Sends a TEAM share with the team's name, store image and id as extra, allowing
                // at most 15 chosen friends.
                onShareToFriendCLick = {
                    gm.b("/friend/fragment/choose_friend",
                        "share_info" to FriendShareBean(FriendShareType.TEAM, title = team.name,
                            image = team.store.image, extra = team.id.toString()),
                        "friend_choose_max" to 15)
                }
                onShareToWechatCLick = {
                    wechatShare?.shareToWechat(team.name, team.store.store_name,
                        "http://www.store.example/", team.store.image)
                }
            }.show()
        }
        playerAdapter.setOnItemClickListener { _, _, position ->
            val team = detail ?: return@setOnItemClickListener
            val player = playerAdapter.getItemOrNull(position) ?: return@setOnItemClickListener
            // An empty slot padded in by fillDetail acts as the invite button.
            if (player.id == -1L) {
                btn_invite.performClick()
                return@setOnItemClickListener
            }
            // The third argument is true only when owner_id, compared as text, equals the
            // logged-in user_id; with no user it is false.
            PlayerInfoDialog(requireActivity(), player, team.owner_id.toString() == LoginManager.currentUser?.user_id).apply {
                // switchOwner runs only from the confirmListener passed here, with the chosen
                // player's id.
                onChangeListener = { user ->
                    gm.a(this@TeamDetailFragment, getString(R.string.home_team_detail_switch_tips, user.nickname),
                        confirmTxt = R.string.base_confirm,
                        cancelTxt = R.string.home_team_activity_exit_think,
                        confirmListener = { viewModel.switchOwner(activityId, user.id) })
                }
            }.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request code 1729 are handled, and any resultCode other than the two
        // below does nothing.
        if (requestCode != 1729) return
        when (resultCode) {
            // cancelled on the edit page: the list behind this page changes too
            1728 -> {
                setResultCode(Activity.RESULT_OK)
                finishActivity()
            }
            // Saved edits reload the detail.
            Activity.RESULT_OK -> viewModel.getTeamActivityDetail(activityId)
        }
    }

    private fun join(security: String) {
        // Dismissing and clearing first lets a later security result open a fresh dialog.
        payPwdDialog?.dismiss()
        payPwdDialog = null
        // With no logged-in user the phone is sent as an empty string; an empty security is what
        // free activities send.
        viewModel.payWithSecurityCode(activityId, LoginManager.currentUser?.phone ?: "", security)
    }

    /**
     * Shows the server's message, sets RESULT_OK so the opener can refresh, and reloads the
     * detail, whose observer calls fillDetail again.
     */
    private fun onChanged(message: String?) {
        showToast(message)
        setResultCode(Activity.RESULT_OK)
        viewModel.getTeamActivityDetail(activityId)
    }

    private fun fillDetail(team: TeamDetailBean) {
        detail = team
        // LoginManager's user is used first; UserModel's LiveData value covers the case where only
        // it has loaded.
        val myId = (LoginManager.currentUser ?: UserModel.currentUser.value)?.user_id
        val isOwner = team.owner_id.toString() == myId
        val status = TeamUpStatus.findByStatusCode(team.status)
        gm.a(iv_store_img, team.store.image)
        tv_team_name.text = team.name
        tv_status.text = status?.stringRes?.let { gm.i(it) }
        status?.let { tv_status.setBackgroundColor(it.color) }
        tv_store_name.text = team.store.store_name
        tv_address.text = team.store.address
        tv_price.text = getString(R.string.home_team_activity_avg_cost, team.store.avg_cost)
        tv_time.text = "${gm.l(team.start_time)} - ${gm.a(team.end_time, "HH:mm")}"
        tv_organizer_phone.text = getString(R.string.home_team_activity_organizer_phone, team.phone)
        tv_num.text = getString(R.string.home_team_detail_num, team.activity_user.size, team.max_limit)
        tv_description.text = team.description
        // free places show the add-player slot (id -1), which opens the invitation
        val free = (team.max_limit - team.activity_user.size).coerceAtLeast(0)
        // With max_limit 9 and 4 members, 5 default ActivityUser slots are appended; for an
        // overfull team the coerce keeps the count at 0.
        val players = team.activity_user + List(free) { TeamDetailBean.ActivityUser() }
        // Replaces the grid's content with one static page tied to the fragment's lifecycle.
        playerAdapter.submitData(lifecycle, PagingData.from(players))
        // The join and invite flags need TEAM_UP, and an unknown status code gives null, which
        // clears them; the exit flag needs membership without ownership, and the edit flag needs
        // ownership, both before FINISH.
        val open = status == TeamUpStatus.TEAM_UP
        gm.a(btn_join, !team.isMeJoin && open)
        gm.a(btn_exit, team.isMeJoin && !isOwner && status != TeamUpStatus.FINISH)
        gm.a(btn_edit, isOwner && status != TeamUpStatus.FINISH)
        gm.a(btn_invite, team.isMeJoin && open)
    }
}
