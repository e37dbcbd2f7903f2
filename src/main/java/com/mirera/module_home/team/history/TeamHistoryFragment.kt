/*
 * Shows a paged list of past team activities through a TeamListRvAdapter built with true, and uses
 * its own action bar in place of the host activity's. setupViews hides the activity's support or
 * platform action bar and pads the layout's actionBar view using a top value from gm.b. It also
 * connects the back arrow to the activity's back handling. Once the status view exists, its title
 * is set to a history-specific empty message.
 */
package com.mirera.module_home.team.history

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseListFragment
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_frame.view.StatusManager
import com.mirera.module_home.R
import com.mirera.module_home.team.list.TeamListBean
import com.mirera.module_home.team.list.TeamListRvAdapter
import app.util.CommonUtils

@Route(path = "/home/fragment/team_history")
class TeamHistoryFragment : BaseListFragment<TeamHistoryViewModel, TeamListBean>() {

    /**
     * A single instance is kept, so createAdapter returns the same adapter every time it is
     * called.
     */
    private val historyAdapter = TeamListRvAdapter(true)

    override fun createAdapter(): PagedListAdapterKtx<TeamListBean> {
        return historyAdapter
    }

    override fun onStatusViewCreated(viewHelper: StatusManager.ViewHelper) {
        super.onStatusViewCreated(viewHelper)
        viewHelper.setText(
            R.id.base_status_title,
            R.string.home_team_history_activity_empty
        )
    }

    override fun usesActionBarLayout(): Boolean {
        return true
    }

    override fun setupViews() {
        super.setupViews()

        val title = gm.i(R.string.home_team_history_activity)
        val leftIconRes = com.mirera.module_base.R.drawable.base_ic_action_bar_back_arrow

        // Returns early if the fragment has no view yet or its layout lacks actionBar, and in that
        // case the host activity's bar stays visible.
        val actionBar = this.view?.findViewById<View>(com.mirera.module_base.R.id.actionBar) ?: return

        val ivLeft = actionBar.findViewById<ImageView>(com.mirera.module_base.R.id.base_actionbar_back)
        val tvTitle = actionBar.findViewById<TextView>(com.mirera.module_base.R.id.base_actionbar_title)
        val ivRight = actionBar.findViewById<TextView>(com.mirera.module_base.R.id.base_actionbar_menu)

        activity?.let { gm.a(it) }
        // AppCompat activities expose their bar through supportActionBar and others through
        // actionBar, so each branch hides whichever bar the activity has.
        if (activity is AppCompatActivity) {
            val appCompatActivity = activity as? AppCompatActivity
            appCompatActivity?.supportActionBar?.hide()
        } else {
            activity?.actionBar?.hide()
        }

        // Falls back to 0 when the fragment has no activity.
        val top: Int = activity?.let { gm.b(it) } ?: 0
        CommonUtils.layoutAndPadView(
            com.mirera.module_base.R.dimen.base_actionBarSize,
            top, actionBar, null,
            1,
            0,
            top,
            0,
            0
        )

        tvTitle?.text = title
        tvTitle?.setTextColor(gm.c(android.R.color.white))

        if (!"".isNullOrEmpty()) {
            ivRight?.text = ""
            ivRight?.setTextColor(gm.c(android.R.color.white))
            ivRight?.setOnClickListener {

            }
        }

        ivLeft?.setImageResource(leftIconRes)
        // Back is delegated to the activity, so leaving this screen follows the activity's own
        // back handling.
        ivLeft?.setOnClickListener {
            activity?.onBackPressed()
        }

        if (ivLeft != null) {
            gm.a(ivLeft) {
                true
            }
        }
    }

}
