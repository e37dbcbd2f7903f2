/*
 * Lets the user pick friends from a paged list, either to hand them back to the calling activity
 * as a result or to share a FriendShareBean with them. Selection state lives on the
 * ChooseFriendListViewModel class itself (selectedFriends, multiSelect, searchKeyword), so
 * onInitView must reset and reseed it before any click or search handler reads it. In single mode
 * a tap either returns one friend at once or, when shareInfo is set, selects that friend and opens
 * the share dialog. Multi mode routes taps through toggleFriendSelection, then refreshChooseNum
 * redraws the list, the selected strip and the complete button. onComplete finishes the flow by
 * returning the selection or sending the share.
 */
package com.mirera.module_friend.share

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.mirera.module_base.ban.BanViewModel
import com.mirera.module_base.base.BaseListFragment
import com.mirera.module_base.friend.ChooseFriendBean
import com.mirera.module_base.friend.FriendShareBean
import com.mirera.module_base.friend.FriendShareInterface
import com.mirera.module_frame.ext.showToast
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_frame.view.ClearEditText
import com.mirera.module_frame.view.SpaceAndSideDecoration
import com.mirera.module_friend.R
import com.mirera.module_friend.friend_list.FriendBean
import com.mirera.module_friend.friend_list.FriendListType
import com.mirera.module_friend.friend_list.FriendListViewModel

@Route(path = "/friend/fragment/choose_friend")
class ChooseFriendListFragment :
    BaseListFragment<ChooseFriendListViewModel, FriendBean>(R.layout.friend_fragment_choose) {

    /**
     * Injected by ARouter under the given key; a null value falls back to the friend_choose_friend
     * string in onInitView.
     */
    @Autowired(name = "friend_choose_title")
    @JvmField
    var chooseTitle: String? = null

    /**
     * A value of 1 means single pick, a value above 1 is the selection limit, and -1 means
     * unlimited; null is read as 1 everywhere.
     */
    @Autowired(name = "friend_choose_max")
    @JvmField
    var chooseMax: Int? = 1

    /**
     * Preselected friends, read from a list stored under the same key that onComplete uses for its
     * result, so a caller can pass back a previous result.
     */
    @Autowired(name = "friend_list_choose")
    @JvmField
    var chooseListBundle: Bundle? = null

    /**
     * When non-null, onComplete opens the share dialog instead of returning the selection.
     */
    @Autowired(name = "share_info")
    @JvmField
    var shareInfo: FriendShareBean? = null

    /**
     * 好友列表适配器
     */
    private val mAdapter: ChooseFriendListRvAdapter by lazy {
        ChooseFriendListRvAdapter().also { it.friendListType = FriendListType.FriendList }
    }

    /**
     * Feeds the horizontal strip rv_choose_list that shows the current selection.
     */
    private val selectedAdapter = SelectedFriendRvAdapter()
    /**
     * Aliases the list stored on the ChooseFriendListViewModel class, so every change here is also
     * seen through ChooseFriendListViewModel.selectedFriends, as the cancel handler relies on.
     */
    private val selectedFriends: MutableList<ChooseFriendBean> =
        ChooseFriendListViewModel.selectedFriends
    /**
     * Resolved on first use in sendShareMsg; the nullable cast means a null result makes the share
     * call a no-op.
     */
    val friendShare by lazy {
        gm.a("/friend/share", null as Context?, 1) as FriendShareInterface?
    }

    override fun createAdapter(): PagedListAdapterKtx<FriendBean> {
        return mAdapter
    }

    override fun usesActionBarLayout(): Boolean {
        return true
    }

    override fun onInitView() {
        super.onInitView()
        gm.a(
            this, chooseTitle ?: getString(R.string.friend_choose_friend)
        )

        // The shared list outlives this fragment, so it is cleared before being seeded from the
        // bundle; without this, earlier picks would carry over.
        selectedFriends.clear()
        chooseListBundle?.getParcelableArrayList<ChooseFriendBean>("friend_list_choose")
            ?.let {
                selectedFriends.addAll(it)
            }
        (chooseMax ?: 1).let { max ->
            ChooseFriendListViewModel.multiSelect = max > 1 || max == -1
        }
        // Rebuilt from the class-level multiSelect flag each time it is invoked, not fixed at
        // creation.
        val isMultySelect: (TextView) -> Boolean = {
            ChooseFriendListViewModel.multiSelect
        }
        gm.a(view?.findViewById<TextView>(R.id.btn_multi), isMultySelect)
        // Clears any keyword left from an earlier screen before the first page loads.
        ChooseFriendListViewModel.searchKeyword = ""
        // Any limit above 1, or -1, opens straight into multi mode.
        if (ChooseFriendListViewModel.multiSelect) {
            enterMultiMode()
        }
        view?.findViewById<RecyclerView>(R.id.rv_choose_list)
            ?.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)
        view?.findViewById<RecyclerView>(R.id.rv_choose_list)
            ?.adapter = selectedAdapter
        view?.findViewById<RecyclerView>(R.id.rv_choose_list)
            ?.addItemDecoration(SpaceAndSideDecoration(startSide = gm.e(10)))
    }

    override fun onRefreshLayoutReady(smartRefreshLayout: SmartRefreshLayout) {
        // Pull-to-refresh is switched off; reloads come only from the search handlers calling
        // refresh(false).
        smartRefreshLayout.setEnableRefresh(false)
    }

    override fun onInitObserve() {
        super.onInitObserve()

        FriendListViewModel.friendListResult.observe(this) {
            // Missing counts become 0, and updateFriendCount ignores a total of 0.
            updateFriendCount(it?.online_count ?: 0, it?.all_count ?: 0)
        }

    }

    override fun onInitEvent() {
        super.onInitEvent()

        mAdapter.b { _, _, position ->
            (mAdapter.a(position) as? FriendBean)?.also { bean ->
                if (ChooseFriendListViewModel.multiSelect) {
                    toggleFriendSelection(bean)
                } else if (shareInfo == null) {
                    // A row whose user is null returns nothing and leaves the screen open.
                    bean.user?.also { friend ->
                        friend.toChooseFriendBean().also { chooseFriendBean ->
                            setResultWithData(
                                -1,
                                Intent().also { intent ->
                                    intent.putExtra(
                                        "friend_choose",
                                        chooseFriendBean
                                    )
                                })
                            finishActivity()
                        }
                    }
                } else {
                    toggleFriendSelection(bean)
                    onComplete()
                }
            }
        }
        view?.findViewById<TextView>(R.id.btn_multi)
            ?.singleClick {
                enterMultiMode()
            }
        view?.findViewById<TextView>(R.id.btn_cancel)
            ?.singleClick {
                // With an unlimited limit there is no single-pick mode to fall back to, so cancel
                // closes the screen.
                chooseMax?.also {
                    if (it == -1) {
                        finishActivity()
                        return@singleClick
                    }
                }
                // Otherwise cancel undoes enterMultiMode step by step: it drops every pick, clears
                // the flag, restores the search field look and runs the MotionLayout back to its
                // start state.
                ChooseFriendListViewModel.selectedFriends.clear()
                ChooseFriendListViewModel.multiSelect = false
                gm.d(view?.findViewById<View>(R.id.btn_cancel))
                gm.d(view?.findViewById<View>(R.id.btn_complete))
                refreshChooseNum()
                view?.findViewById<ClearEditText>(R.id.cet_search)?.setText("")
                view?.findViewById<ClearEditText>(R.id.cet_search)
                    ?.setBackgroundResource(R.drawable.base_bg_search)
                view?.findViewById<ClearEditText>(R.id.cet_search)
                    ?.setHint(R.string.friend_search_message_or_friend)
                view?.findViewById<TextView>(R.id.cet_search)
                    ?.let { gm.a(it, R.drawable.base_ic_search_gray, 0, 0, 0, 0, 30) }
                view?.findViewById<ClearEditText>(R.id.cet_search)
                    ?.setPadding(gm.e(5), 0, gm.e(9), 0)
                view?.findViewById<MotionLayout>(R.id.ml_search)?.transitionToStart()
            }
        view?.findViewById<TextView>(R.id.btn_complete)
            ?.singleClick {
                onComplete()
            }
        view?.findViewById<TextView>(R.id.cet_search)?.apply {
            this.setSingleLine()
            this.imeOptions = EditorInfo.IME_ACTION_SEARCH
            // Returning true consumes every editor action, not just search.
            this.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyword is trimmed before the list reloads, so "  ann " searches for
                    // "ann".
                    ChooseFriendListViewModel.searchKeyword = this.text.toString().trim()
                    refresh(false)
                }
                true
            }
        }
        view?.findViewById<ClearEditText>(R.id.cet_search)
            ?.setOnTextWatcherListener { s: CharSequence?, start: Int, before: Int, count: Int ->
                if (before > 0) {
                    if (view?.findViewById<ClearEditText>(R.id.cet_search)?.length() == 0) {
                        ChooseFriendListViewModel.searchKeyword = ""
                        refresh(false)
                    }
                }
            }
    }

    private fun updateFriendCount(onlineCount: Int, allCount: Int) {
        // A total of 0 leaves the count label unchanged.
        if (allCount != 0) {
            view?.findViewById<View>(R.id.tv_friend_count)?.let { gm.a(it, true) }
            view?.findViewById<TextView>(R.id.tv_friend_count)?.text = getString(
                R.string.friend_count,
                onlineCount.toString(),
                allCount.toString()
            )
        }
    }

    private fun onComplete() {
        if (null == shareInfo) {
            // Copies the shared list into an ArrayList, which the parcelable extra needs; the copy
            // keeps later clears from changing the result.
            ArrayList(selectedFriends).also {
                setResultWithData(
                    RESULT_OK,
                    Intent().also { intent ->
                        intent.putParcelableArrayListExtra(
                            "friend_list_choose",
                            it
                        )
                    })
                finishActivity()
            }
        } else {
            shareInfo?.also { info ->
                ShareInfoDialog(requireActivity(), info).apply {
                    // The message typed in the dialog closes it and is passed to sendShareMsg.
                    this.f = { msg ->
                        dismiss()
                        sendShareMsg(msg)
                    }
                    this.setOnDismissListener {
                        onDialogDismiss(it)
                    }
                    this.show()
                }
            }
        }
    }

    private fun onDialogDismiss(di: DialogInterface?) {
        // In single share mode the one friend toggled in on tap is dropped here, so the next tap
        // starts from an empty selection; in multi mode the picks are kept.
        if (!ChooseFriendListViewModel.multiSelect) {
            selectedFriends.clear()
        }
    }

    private fun sendShareMsg(msg: String) {
        // The share only goes ahead when showBanIfBanned returns false.
        if (!BanViewModel.showBanIfBanned()) {
            shareInfo?.also { info ->
                info.leaveMessage = msg
                // A friend with no rongCloudUserId contributes an empty string, so the id list
                // keeps the same size as the selection.
                info.rongCloudUserIdList =
                    selectedFriends.map { it.rongCloudUserId ?: "" }
                val dialog =
                    gm.a(this as LifecycleOwner, getString(R.string.base_status_sending))
                // Both callbacks close the activity; only the success path dismisses the sending
                // dialog.
                friendShare?.share(
                    info,
                    {
                        showToast(R.string.base_share_success)
                        dialog?.dismiss()
                        finishActivity()
                    }
                ) {
                    showToast(R.string.base_share_failed)
                    finishActivity()
                }
            }
        }
    }

    /**
     * Copies the fields a caller needs into the parcelable ChooseFriendBean used for results and
     * sharing.
     */
    private fun FriendBean.User.toChooseFriendBean(): ChooseFriendBean = ChooseFriendBean(
        userId = this.id,
        rongCloudUserId = this.rong_cloud_user_id,
        nickname = this.nickname,
        sex = this.sex,
        icon = this.icon,
        bigIcon = this.bigIcon
    )

    /**
     * Null when the row has no user, which toggleFriendSelection uses to skip adding it.
     */
    private fun FriendBean.toChooseFriendBean(): ChooseFriendBean? = this.user?.toChooseFriendBean()

    /**
     * Sets the flag before refreshChooseNum so that call does not return early and the complete
     * button is filled in.
     */
    private fun enterMultiMode() {
        ChooseFriendListViewModel.multiSelect = true
        gm.h(view?.findViewById<TextView>(R.id.btn_cancel))
        gm.h(view?.findViewById<TextView>(R.id.btn_complete))
        refreshChooseNum()
        view?.findViewById<ClearEditText>(R.id.cet_search)?.setText("")
        view?.findViewById<ClearEditText>(R.id.cet_search)?.setBackgroundResource(0)
        view?.findViewById<ClearEditText>(R.id.cet_search)?.setHint(R.string.friend_search)
        view?.findViewById<TextView>(R.id.cet_search)
            ?.let { gm.a(it, R.drawable.base_ic_search_gray, 0, 0, 0, 0, 30) }
        view?.findViewById<ClearEditText>(R.id.cet_search)?.setPadding(gm.e(5), 0, 0, 0)
        view?.findViewById<MotionLayout>(R.id.ml_search)?.transitionToEnd()
    }

    private fun refreshChooseNum() {
        // Runs before the multi-mode check so rows redraw their selection marks even when leaving
        // multi mode.
        mAdapter.notifyDataSetChanged()
        if (!ChooseFriendListViewModel.multiSelect) {
            return
        }
        // A snapshot, so the PagingData given to the strip is unchanged by later toggles.
        val selected: List<ChooseFriendBean> = this.selectedFriends.toList()
        val selectedNum = selected.size
        // With a limit above 1 the button shows a count, for example 2 of 5 picked gives the
        // friend_choose_multi_complete text with "2" and "5"; a limit of -1 shows the plain
        // complete text.
        val completeText =
            (chooseMax ?: 1).let { num ->
                if (num > 1) {
                    getString(
                        R.string.friend_choose_multi_complete,
                        selectedNum.toString(),
                        chooseMax.toString()
                    )
                } else {
                    getString(R.string.friend_choose_complete)
                }
            }
        view?.findViewById<TextView>(R.id.btn_complete)?.text = completeText
        val padding =
            (chooseMax ?: 1).let { num ->
                if (num > 1) {
                    gm.e(7)
                } else {
                    gm.e(16)
                }
            }
        view?.findViewById<TextView>(R.id.btn_complete)
            ?.setPadding(padding, 0, padding, 0)
        // submitData suspends, so it runs in the lifecycle scope, then the strip scrolls toward
        // its newest entry.
        lifecycleScope.launchWhenCreated {
            selectedAdapter.submitData(PagingData.from(selected))
            view?.findViewById<RecyclerView>(R.id.rv_choose_list)
                ?.smoothScrollToPosition(selectedNum)
        }
        // The complete button is enabled once anything is picked, or always when the limit is -1.
        if (selectedNum > 0 || (chooseMax?.let { it == -1 } == true)) {
            view?.findViewById<TextView>(R.id.cet_search)?.let {
                gm.a(
                    it,
                    0,
                    0,
                    0,
                    0,
                    0,
                    30
                )
            }
            view?.findViewById<TextView>(R.id.btn_complete)?.isEnabled = true
        } else {
            view?.findViewById<TextView>(R.id.cet_search)?.let {
                gm.a(
                    it,
                    R.drawable.base_ic_search_gray,
                    0,
                    0,
                    0,
                    0,
                    30
                )
            }
            view?.findViewById<TextView>(R.id.btn_complete)?.isEnabled = false
        }
    }

    private fun toggleFriendSelection(chooseFriend: FriendBean) {
        // Friends are matched by user id; a friend already selected is removed with no limit
        // check.
        selectedFriends.firstOrNull { it.userId == chooseFriend.user?.id }
            ?.also {
                selectedFriends.remove(it)
            } ?: let {
            (chooseMax ?: 1).let { max ->
                if (selectedFriends.size >= max && max != -1) {
                    gm.a(
                        this,
                        gm.a(R.string.friend_choose_multi_max_tips, chooseMax ?: 1),
                        null,
                        null,
                        false,
                        null,
                        0,
                        R.string.base_confirm,
                        null,
                        0,
                        null,
                        null,
                        null,
                        null,
                        8126
                    )
                    // Returns before refreshChooseNum because the selection did not change.
                    return
                }
            }
            chooseFriend.toChooseFriendBean()?.also {
                selectedFriends.add(it)
            }
        }
        refreshChooseNum()
    }

}
