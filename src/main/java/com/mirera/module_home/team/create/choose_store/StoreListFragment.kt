/*
 * Shows a paged, searchable list of stores whose loading, empty and error views follow the shared
 * GpsModel.gpsEnabled value: null means location is still unknown, false means it failed, and true
 * triggers a reload. onInitObserve drives those changes, while showEmptyStatus and
 * onStatusViewBound read the same value so that every status view agrees with it. A search runs
 * only on the keyboard's search action or when the field is cleared; both store the keyword in the
 * view model and refresh. Tapping a store with a nonzero max_limit returns it as an OK result and
 * finishes. onInitView sets up the action bar included in the layout and hides the activity's own
 * bar.
 */
package com.mirera.module_home.team.create.choose_store

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseListFragment
import com.mirera.module_base.model.GpsModel
import com.mirera.module_frame.ext.showToastMessage
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_frame.view.ClearEditText
import com.mirera.module_frame.view.StatusManager
import com.mirera.module_home.R
import com.mirera.module_base.R as BaseR
import common.view.layout.ext.ViewLayout

@Route(path = "/home/fragment/choose_store")
class StoreListFragment : BaseListFragment<StoreListViewModel, StoreListBean>(
    R.layout.home_fragment_team_choose_store
) {

    /**
     * One lazy instance serves both createAdapter and the click listener, so positions given to
     * the listener index the list that is on screen.
     */
    private val mAdapter: StoreListAdapter by lazy {
        StoreListAdapter()
    }

    override fun createAdapter(): PagedListAdapterKtx<StoreListBean> {
        return mAdapter
    }

    /**
     * While the GPS state is still null, an empty result shows the loading view, so "no stores"
     * never appears before a location exists; any known state falls back to the base empty view.
     */
    override fun showEmptyStatus() {
        val gpsEnabled = GpsModel.gpsEnabled.value
        if (gpsEnabled == null) {
            showLoadingStatus()
        } else {
            super.showEmptyStatus()
        }
    }

    /**
     * false swaps in the location-failed text; null and true keep the generic error tips.
     */
    override fun onStatusViewBound(viewHelper: StatusManager.ViewHelper) {
        val gpsEnabled = GpsModel.gpsEnabled.value
        if (gpsEnabled == false) {
            viewHelper.setText(
                R.id.base_status_content,
                R.string.home_team_location_failed
            )
        } else {
            viewHelper.setText(
                R.id.base_status_content,
                R.string.base_status_error_tips
            )
        }
    }

    override fun onInitEvent() {
        super.onInitEvent()
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItemOrNull(position) ?: return@setOnItemClickListener
            // A store with max_limit 0 only gets a toast; no result is set and the screen stays
            // open.
            if (item.max_limit == 0) {
                showToastMessage(R.string.home_team_create_activity_store_not_support)
                return@setOnItemClickListener
            }
            val intent = Intent()
            // The whole bean goes under "key_store_name", so the caller reads a StoreListBean from
            // this key, not a string.
            intent.putExtra("key_store_name", item)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // The !! throws if the view is not created yet or lacks cet_search, so this must run after
        // the layout is inflated.
        val editText = view?.findViewById<TextView>(R.id.cet_search)!!

        // android:singleLine="true"设置为true强制为单行显示内容
        editText.setSingleLine()

        // 输入法回车键设置为搜索
        editText.imeOptions = EditorInfo.IME_ACTION_SEARCH

        //注意，要在输入模式设置为单行的情况下监听键盘回车事件才有效
        editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // requestPage reads searchKeyword on every page, so the new keyword applies from
                // the refresh onward; surrounding spaces are trimmed first.
                viewModel.searchKeyword = editText.text.toString().trim()
                refresh()
            }
            // Returning true consumes every editor action, not only search.
            true
        }

        val cetSearch = view?.findViewById<ClearEditText>(R.id.cet_search)!!
        // before > 0 means text was deleted; the list reloads only when that deletion leaves the
        // field empty, e.g. deleting "a" from "a" gives before = 1 and length 0, resetting the
        // keyword. Typing alone never searches.
        cetSearch.setOnTextWatcherListener { _, _, before, _ ->
            if (before > 0) {
                if (view?.findViewById<ClearEditText>(R.id.cet_search)!!.length() == 0) {
                    viewModel.searchKeyword = ""
                    refresh()
                }
            }
        }
    }

    override fun onInitObserve() {
        super.onInitObserve()
        // With the fragment as lifecycle owner, updates stop once it is destroyed; each change to
        // true reloads the list with the current coordinates.
        GpsModel.gpsEnabled.observe(this, Observer {
            if (it == null) {
                showLoadingStatus()
            } else if (it == false) {
                showErrorStatus()
            } else if (it == true) {
                refresh()
            }
        })
    }

    override fun onInitView() {
        super.onInitView()
        // 标题
        val actionBarTitle = gm.i(R.string.home_team_create_activity_choose_store)
        // 是否显示返回箭头
        val showBack = true
        // 返回箭头icon资源id
        val actionBarBack = BaseR.drawable.base_ic_action_bar_back_arrow
        // actionBar右边按钮文字, ""为不显示
        val rightMenuText = ""

        // 获取actionbar并修改其中信息
        view?.apply {
            // A layout without the actionBar view skips all of the setup below.
            val actionBarLayout = findViewById<View>(BaseR.id.actionBar) ?: return@apply
            val ivBack = actionBarLayout.findViewById<ImageView>(BaseR.id.base_actionbar_back)
            val tvTitle = actionBarLayout.findViewById<TextView>(BaseR.id.base_actionbar_title)
            val tvRightMenu = actionBarLayout.findViewById<TextView>(BaseR.id.base_actionbar_menu)
            activity?.let { gm.a(it) }
            /*因为layout中已经include action bar, 所以最好让actionbar不显示*/
            if (activity is AppCompatActivity) {
                (activity as? AppCompatActivity)?.supportActionBar?.hide()
            } else {
                // The included layout takes the place of the activity's bar, so the bar is hidden
                // on plain activities as well as AppCompat ones.
                activity?.actionBar?.hide()
            }
            // Falls back to 0 padding when the fragment has no activity.
            val verticalPadding = activity?.let { gm.b(it) } ?: 0
            ViewLayout.layoutAndPadView(
                BaseR.dimen.base_actionBarSize,
                verticalPadding,
                actionBarLayout,
                null,
                1,
                0,
                verticalPadding,
                0,
                0
            )
            tvTitle?.text = actionBarTitle
            tvTitle?.setTextColor(gm.c(android.R.color.white))
            if (rightMenuText.isNotEmpty()) {
                tvRightMenu?.text = rightMenuText
                tvRightMenu?.setTextColor(gm.c(android.R.color.white))
                tvRightMenu?.setOnClickListener { }
            }
            ivBack?.setImageResource(actionBarBack)
            // The arrow behaves like the system back button by delegating to the activity.
            ivBack?.setOnClickListener {
                activity?.onBackPressed()
            }
            ivBack?.let { gm.a(it) { showBack } }
        }
    }

    override fun usesActionBarLayout(): Boolean {
        return true
    }

}
