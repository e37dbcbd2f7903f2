/*
 * Shows one recorded room game's seats as a two-column grid, with a result header, a confirm
 * button and a replay button. onInitView passes the routed roomGameId to GameDetailsModel, which
 * loads a single page, posts the whole bean to resultLiveData and gives the adapter the seats
 * sorted by seat number. The observer copies date and dup_name from the first entry into gameInfo,
 * sets the header text and arms replay only when res is positive. The replay button then stores a
 * capture in GameDetailsModel.screenShot and routes to the replay screen with the id and gameInfo.
 */
package com.mirera.module_home.user.record.replay

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.mirera.module_base.base.BaseListFragment
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_frame.view.StatusManager
import com.mirera.module_home.R
import app.util.CommonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.JvmField
import com.mirera.module_base.R as BaseR

@Route(path = "/home/fragment/record_game_detail")
class GameDetailsFragment :
    BaseListFragment<GameDetailsModel, GameDetailsBean.Seat>(R.layout.home_fragment_game_detail) {

    private val adapter = GameDetailsRvAdapter()
    /**
     * Stays false until a result with res above zero arrives, so replay clicks before then do
     * nothing.
     */
    private var replayable = false

    /**
     * Filled from the arguments by the injector in GameDetailsFragmentARouterAutowired; 0L stays
     * as the value when the key is absent.
     */
    @Autowired(name = "key_room_game_id")
    @JvmField
    var roomGameId: Long? = 0L

    /**
     * Only date and dup_name are ever set here, and the object is sent as "key_room_game_info" to
     * the replay route.
     */
    private var gameInfo: GameDetailsBean.GameInfo =
        GameDetailsBean.GameInfo()

    override fun usesActionBarLayout(): Boolean = true

    override fun onStatusViewBound(viewHelper: StatusManager.ViewHelper) {
        gm.d(view?.findViewById<View>(R.id.btn_replay))
        gm.d(view?.findViewById<View>(R.id.btn_confirm))
    }

    override fun onStatusViewCreated(viewHelper: StatusManager.ViewHelper) {
        gm.d(view?.findViewById<View>(R.id.btn_replay))
        gm.d(view?.findViewById<View>(R.id.btn_confirm))
    }

    /**
     * Once content is shown the two buttons get the gm.h call, while both status-view callbacks
     * give them gm.d.
     */
    override fun onContentUpdated() {
        gm.h(view?.findViewById<View>(R.id.btn_replay))
        gm.h(view?.findViewById<View>(R.id.btn_confirm))
    }

    override fun onRecyclerViewReady(recyclerView: RecyclerView) {
        recyclerView.setBackgroundColor(gm.c(R.color.base_white))
    }

    override fun onRefreshLayoutReady(smartRefreshLayout: SmartRefreshLayout) {
        // The model only ever serves page 1, so both paging gestures are switched off.
        smartRefreshLayout.setEnableLoadMore(false)
        smartRefreshLayout.setEnableRefresh(false)
    }

    override fun createAdapter(): PagedListAdapterKtx<GameDetailsBean.Seat> {
        return adapter
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        // Two seats per row.
        return GridLayoutManager(requireActivity(), 2)
    }

    override fun onInitView() {
        // The model's requestPage sends nothing while its roomGameId is null, so this copy is what
        // lets page 1 load.
        viewModel.roomGameId = roomGameId
    }

    override fun bindScrollListener() {
        super.bindScrollListener()
        requireView().findViewById<Button>(R.id.btn_confirm).singleClick {
            onBackPressed()
        }
        requireView().findViewById<Button>(R.id.btn_replay).singleClick {
            if (replayable) {
                // capture the list together with the result header for the replay screen
                lifecycleScope.launch(Dispatchers.IO) {
                    val rv = recyclerView
                    // The !! throws if the view is gone or has no tv_win by the time this IO
                    // coroutine runs.
                    val layout = view?.findViewById<View>(R.id.tv_win)!!
                    val headerBitmap = gm.b(layout)
                    GameDetailsModel.screenShot = gm.a(rv, headerBitmap, 0f)
                }
                gm.b(
                    "/home/fragment/record_game_replay",
                    "key_room_game_id" to roomGameId,
                    "key_room_game_info" to gameInfo
                )
            }
        }
        // getItemOrNull yields null for a position with no item, so such taps open nothing.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItemOrNull(position)?.let { seat ->
                gm.b(
                    "/friend/fragment/info",
                    "key_user_id" to seat.user_id
                )
            }
        }
    }

    override fun onInitObserve() {
        super.onInitObserve()
        // Runs for each bean the model posts, so a later result overwrites gameInfo, the header
        // and replayable.
        viewModel.resultLiveData.observe(this) { bean ->
            bean.run {
                // With an empty list gameInfo keeps its earlier values.
                if (list.isNotEmpty()){
                    list[0].apply {
                        // The qualified this is needed because inside apply the receiver is the
                        // list entry, which has properties of the same names.
                        this@GameDetailsFragment.gameInfo.date = this.date
                        this@GameDetailsFragment.gameInfo.dup_name = this.dup_name
                    }
                }
                this@GameDetailsFragment.view!!.findViewById<TextView>(R.id.tv_win).text = title
                // For example, res of 0 leaves replay disabled and res of 3 enables it.
                replayable = res > 0
            }
        }
    }

    override fun setupViews() {
        super.setupViews()
        val actionBarTitle = gm.i(R.string.home_replay_game_detail)
        val actionBarMenuFirst = ""
        val actionBarMenuBackResId: Int = BaseR.drawable.base_ic_action_bar_back_arrow
        view?.findViewById<View>(BaseR.id.actionBar)?.apply {
            val back = findViewById<ImageView>(BaseR.id.base_actionbar_back)
            val title = findViewById<TextView>(com.mirera.module_base.R.id.base_actionbar_title)
            val menu = findViewById<TextView>(com.mirera.module_base.R.id.base_actionbar_menu)
            activity?.also { gm.a(it) }
            // The host's own action bar is hidden, the support one for AppCompatActivity, because
            // this fragment lays out its own bar.
            if (activity is AppCompatActivity) {
                (activity as? AppCompatActivity)?.supportActionBar?.hide()
            } else {
                activity?.actionBar?.hide()
            }
            // Without an attached activity the status height falls back to 0, so no top padding is
            // added.
            val statusHeight = activity?.let { gm.b(it) } ?: 0
            // size the action bar and pad it below the status bar
            CommonUtils.layoutAndPadView(
                BaseR.dimen.base_actionBarSize, statusHeight, this, null, 1,
                0,
                statusHeight, 0, 0
            )
            title?.text = actionBarTitle
            title?.setTextColor(gm.c(android.R.color.white))

            if (actionBarMenuFirst.isNotEmpty()) {
                menu?.text = actionBarMenuFirst
                menu?.setTextColor(gm.c(android.R.color.white))
                menu?.setOnClickListener {
                }
            }

            back?.setImageResource(actionBarMenuBackResId)
            // The back arrow forwards to the activity's back handling and does nothing if the
            // fragment is detached.
            back?.setOnClickListener {
                activity?.also { act ->
                    act.onBackPressed()
                }
            }
            back?.let { back ->
                gm.a(back) { true }
            }
        }
    }
}
