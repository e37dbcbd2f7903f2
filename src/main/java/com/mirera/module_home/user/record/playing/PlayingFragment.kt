/*
 * Shows the seats of the room the user is currently in as a two-column grid, with the room itself
 * as a full-width first item, and handles the actions on those items. PlayingModel loads a single
 * page and exposes storeId, isGaming and logoutResult, which this fragment observes to update
 * StoreShareModel and show dialogs. When there is no content, the status view offers a QR scan
 * that leads to a delayed refresh, plus a link that opens GameJumpDialog. Leaving the room is a
 * confirm dialog, then an API call, then a refresh and a success dialog, in that order.
 */
package com.mirera.module_home.user.record.playing

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.mirera.module_base.base.BaseListFragment
import com.mirera.module_base.support.createStatusManager
import com.mirera.module_base.event.Events
import com.mirera.module_base.friend.FriendShareBean
import com.mirera.module_base.friend.FriendShareType
import com.mirera.module_base.model.StoreShareModel
import com.mirera.module_base.sdk.Platform
import com.mirera.module_base.sdk.rongyun.bean.GameMsg
import com.mirera.module_frame.ext.SafetyMainHandler
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_frame.view.StatusManager
import com.mirera.module_home.R
import com.mirera.module_frame.ext.navigate
import com.mirera.module_frame.ext.navigateForResult
import com.mirera.module_frame.support.stringOf
import com.mirera.module_frame.ext.show
import com.mirera.module_base.ext.toJson
import com.mirera.module_base.ext.showCommonDialog
import com.mirera.module_frame.ext.buildSpannableString

@Route(path = "/home/fragment/record_playing")
class PlayingFragment : BaseListFragment<PlayingModel, PlayingBean.Seat>() {

    private val handler by lazy { SafetyMainHandler(this) }
    /**
     * Refreshes only when the list is not already showing content, so a delayed refresh after a
     * scan does not reload a list that is already visible.
     */
    private val lazyRefreshRunnable by lazy {
        Runnable {
            if (statusCode != StatusManager.STATUS_CONTENT) {
                refresh()
            }
        }
    }

    private val mAdapter by lazy { PlayingRvAdapter() }

    override fun createAdapter(): PagedListAdapterKtx<PlayingBean.Seat> {
        return mAdapter
    }

    override fun initStatusPager(): StatusManager {
        // Loading and error both use the empty layout, so the "not in a room" view also appears
        // while loading and after a failure. Tapping it starts the scanner with request code 915,
        // which onActivityResult checks. The !! throws if the fragment view or the status manager
        // is null, so this must run after the view exists.
        return view?.findViewById<View>(R.id.rv_list)?.createStatusManager(
            loadingResId = R.layout.home_layout_record_playing_empty,
            errorResId = R.layout.home_layout_record_playing_empty
        ) { _, _ ->
            navigateForResult("/home/fragment/qr_code_scanner", requireActivity(), 915)
        }!!
    }

    /**
     * postValue lets this run from any thread. Observers see share time 0 and empty content on the
     * main thread later, not at once.
     */
    private fun clearStoreShare() {
        StoreShareModel.shareTime.postValue(0L)
        StoreShareModel.shareContent.postValue("")
    }

    override fun refreshIfStale() {
        super.refreshIfStale()
        // After the base check, this always forces refresh(true), so the room state is reloaded
        // whether or not it was stale.
        refresh(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 915：扫码页的请求码
        if (resultCode == Activity.RESULT_OK && requestCode == 915) {
            // Waits 1000 ms before refreshing. The runnable skips the refresh if content is
            // already shown by then.
            handler.postDelayed(lazyRefreshRunnable, 1000L)
        }
    }

    override fun onInitEvent() {
        super.onInitEvent()
        // A single listener dispatches on the clicked view id. getItemOrNull makes a click on a
        // position that is no longer in the list do nothing.
        mAdapter.addOnItemChildClickListener { _, v, position ->
            when (v.id) {
                R.id.iv_head_img -> {
                    val item = mAdapter.getItemOrNull(position) ?: return@addOnItemChildClickListener
                    navigate(
                        "/friend/fragment/info",
                        "key_user_id" to item.user_id.toString()
                    )
                }
                R.id.btn_logout -> {
                    logout()
                }
                R.id.btn_o2o -> {
                    val item = mAdapter.getItemOrNull(position) ?: return@addOnItemChildClickListener
                    // The invite payload is built from the tapped row. room_id becomes the message
                    // id, and store fields may be null when the row has no store.
                    val gameMsg = GameMsg(
                        id = item.room_id.toLong(),
                        title = stringOf(R.string.home_record_playing_o2o_invite),
                        imageUrl = item.store?.image,
                        store = item.store?.store_name,
                        room = item.room_name
                    )
                    val share = FriendShareBean(
                        FriendShareType.GAME,
                        title = stringOf(R.string.home_record_playing_o2o),
                        description = "",
                        url = "http://www.gamehall.example/",
                        image = item.store?.image,
                        extra = gameMsg.toJson()
                    )
                    // Opens friend selection with the share bean and a limit of 15 recipients.
                    navigate(
                        "/friend/fragment/choose_friend",
                        "share_info" to share,
                        "friend_choose_max" to 15
                    )
                }
            }
        }
    }

    private fun logout() {
        // A null isGaming counts as not gaming, so the first tip is used. The confirm button calls
        // clickDelayedLogout and delivers the result into logoutResult.
        val content = if (viewModel.isGaming.value == true)
            getString(R.string.home_record_playing_logout_tips2)
        else
            getString(R.string.home_record_playing_logout_tips1)
        showCommonDialog(
            message = content,
            cancelTxt = R.string.base_cancel,
            confirmTxt = R.string.base_confirm,
            confirmListener = {
                it.dismiss()
                val playingModel = viewModel
                playingModel.getResult(playingModel.api.clickDelayedLogout(), resultLiveData = playingModel.logoutResult)
            }
        )
    }

    private fun onLogoutSuccess() {
        val content = if (viewModel.isGaming.value == true)
            getString(R.string.home_record_playing_logout_success2)
        else
            getString(R.string.home_record_playing_logout_success1)
        showCommonDialog(
            message = content,
            confirmTxt = R.string.base_confirm,
            confirmListener = {
                it.dismiss()
            }
        )
    }

    override fun onInitObserve() {
        super.onInitObserve()
        // The store id from each loaded page is posted as the share time.
        viewModel.storeId.observe(this) { storeId ->
            StoreShareModel.shareTime.postValue(storeId)
        }
        // Runs on every posted logout result. It reloads the seats and then shows the success
        // dialog, whose wording again depends on isGaming.
        viewModel.logoutResult.observe(this) {
            refresh()
            onLogoutSuccess()
        }
        // Any integer event, whatever its value, opens the game jump dialog.
        Events.integerEvent.observe(this) {
            showGameJumpDialog()
        }
    }

    private fun showGameJumpDialog() {
        GameJumpDialog("").showDialog(childFragmentManager)
    }

    override fun setupViews() {
        super.setupViews()
        clearStoreShare()
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        // Two spans per row. Position 0 (the room) takes both, so a room with four seats shows as
        // one full row followed by two rows of two seats.
        val manager = GridLayoutManager(requireActivity(), 2)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // 第一项（房间）占两列
                return if (position == 0) 2 else 1
            }
        }
        return manager
    }

    override fun onRecyclerViewReady(recyclerView: RecyclerView) {
        // A null item animator turns off change animations, so rebinding the grid after a refresh
        // shows no animations.
        recyclerView.itemAnimator = null
    }

    override fun onStatusViewBound(viewHelper: StatusManager.ViewHelper) {
        // Both the bind and create callbacks reset the share state and set up the link, so new and
        // reused status views behave the same.
        clearStoreShare()
        setJumpGame(viewHelper)
    }

    private fun setJumpGame(viewHelper: StatusManager.ViewHelper) {
        val text = viewHelper.findView<TextView>(R.id.tv_o2o)
        // The link is only made visible when Google login is available; otherwise it keeps the
        // visibility set in the layout.
        if (Platform.isGoogleLoginAvailable()) {
            text.show()
        }
        text.buildSpannableString {
            addText(getString(R.string.home_record_not_in_store)) {
                color = R.color.base_yellow_c6904e
                click(true) {
                    showGameJumpDialog()
                }
            }
        }
    }

    override fun onStatusViewCreated(viewHelper: StatusManager.ViewHelper) {
        clearStoreShare()
        setJumpGame(viewHelper)
    }

    override fun onRefreshLayoutReady(smartRefreshLayout: SmartRefreshLayout) {
        // Load more is turned off because PlayingModel returns a page only for key 1.
        smartRefreshLayout.setEnableLoadMore(false)
    }

    fun enablePaging(): Boolean = false
}
