/*
 * Bottom dialog in which the user picks an activity type, a time range and a distance from three
 * three-column grids. A tap only changes the matching pending value. Confirm copies the pending
 * values into the selected ones and reports them through onSelectedListener, while Cancel drops
 * them. show() resets the pending values from the selected ones and re-highlights the grids, so
 * reopening starts from the last confirmed choice.
 */
package com.mirera.module_home.team.filter

import android.content.Context
import android.view.Gravity
import android.widget.Button
import androidx.paging.PagingData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.mapcore.util.a
import com.mirera.module_base.dialog.BaseBottomDialog
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_home.R
import com.mirera.module_home.team.filter.enumerate.TeamFilterActivityEnum
import com.mirera.module_home.team.filter.enumerate.TeamFilterDistanceEnum
import com.mirera.module_home.team.filter.enumerate.TeamFilterTimeEnum

class TeamFilterDialog(context: Context) : BaseBottomDialog(context) {

    val activityAdapter = TeamFilterRvAdapter()
    val timeAdapter = TeamFilterRvAdapter()
    val distanceAdapter = TeamFilterRvAdapter()
    /**
     * These are the last confirmed choices, kept across showings; they start as ALL, WITHIN_A_WEEK
     * and UNLIMITED.
     */
    var selectedActivity = TeamFilterActivityEnum.ALL
    var selectedTime = TeamFilterTimeEnum.WITHIN_A_WEEK
    var selectedDistance = TeamFilterDistanceEnum.UNLIMITED
    /**
     * They hold taps not yet confirmed; Cancel and show() overwrite them from the selected values.
     */
    var pendingActivity = selectedActivity
    var pendingTime = selectedTime
    var pendingDistance = selectedDistance

    /**
     * Defaults to a no-op, so Confirm can call it before any listener is set.
     */
    var onSelectedListener: (TeamFilterActivityEnum, TeamFilterTimeEnum, TeamFilterDistanceEnum) -> Unit =
            { _, _, _ -> }

    override fun getLayoutId(): Int = R.layout.home_dialog_team_filter

    override fun onInitialize() {
        setWindowGravity(Gravity.BOTTOM)

        // Setup RecyclerViews with GridLayoutManager
        findViewById<RecyclerView>(R.id.rv_filter).apply {
            // Three cells per row; the time and distance grids below use the same span.
            layoutManager = GridLayoutManager(this@TeamFilterDialog.context, 3)
        }
        findViewById<RecyclerView>(R.id.rv_time).apply {
            layoutManager = GridLayoutManager(this@TeamFilterDialog.context, 3)
        }
        findViewById<RecyclerView>(R.id.rv_distance).apply {
            layoutManager = GridLayoutManager(this@TeamFilterDialog.context, 3)
        }
        findViewById<RecyclerView>(R.id.rv_filter).adapter = activityAdapter
        findViewById<RecyclerView>(R.id.rv_time).adapter = timeAdapter
        findViewById<RecyclerView>(R.id.rv_distance).adapter = distanceAdapter

        // Initialize adapters with data
        a {
            // Filter options
            activityAdapter.submitData(
                    PagingData.from(TeamFilterActivityEnum.values().map { it.text })
            )

            // Time options
            timeAdapter.submitData(
                    PagingData.from(TeamFilterTimeEnum.values().map { it.text })
            )

            // Distance options
            distanceAdapter.submitData(
                    PagingData.from(TeamFilterDistanceEnum.values().map { it.text })
            )
        }

        // Set click listeners
        activityAdapter.setOnItemClickListener({ _, _, position ->
            activityAdapter.selectedIndex = position
            // Rebinding every cell clears the old highlight as well as drawing the new one.
            activityAdapter.notifyDataSetChanged()
            // The position indexes values() directly. This holds because each grid is filled with
            // the enum texts in declaration order, so tapping the third cell picks values()[2].
            // Reordering either list breaks the mapping.
            pendingActivity = TeamFilterActivityEnum.values()[position]
        })

        timeAdapter.setOnItemClickListener({ _, _, position ->
            timeAdapter.selectedIndex = position
            timeAdapter.notifyDataSetChanged()
            pendingTime = TeamFilterTimeEnum.values()[position]
        })

        distanceAdapter.setOnItemClickListener({ _, _, position ->
            distanceAdapter.selectedIndex = position
            distanceAdapter.notifyDataSetChanged()
            pendingDistance = TeamFilterDistanceEnum.values()[position]
        })

        // Rolling the pending values back means taps made before Cancel do not appear as
        // highlighted on the next opening.
        findViewById<Button>(R.id.btn_cancel).singleClick {
            pendingActivity = selectedActivity
            pendingTime = selectedTime
            pendingDistance = selectedDistance
            dismiss()
        }

        // The values are committed before the listener runs, so it receives the same triple that
        // is kept for the next showing.
        findViewById<Button>(R.id.btn_confirm).singleClick {
            selectedActivity = pendingActivity
            selectedTime = pendingTime
            selectedDistance = pendingDistance
            onSelectedListener(selectedActivity, selectedTime, selectedDistance)
            dismiss()
        }

        // Restore selections
        restoreSelection()
    }

    /**
     * Highlights the index of each confirmed value. For example, if the confirmed time is
     * WITHIN_A_WEEK, its position in TeamFilterTimeEnum.values() is the cell marked.
     */
    fun restoreSelection() {
        activityAdapter.selectedIndex = TeamFilterActivityEnum.values().indexOf(selectedActivity)
        activityAdapter.notifyDataSetChanged()
        timeAdapter.selectedIndex = TeamFilterTimeEnum.values().indexOf(selectedTime)
        timeAdapter.notifyDataSetChanged()
        distanceAdapter.selectedIndex = TeamFilterDistanceEnum.values().indexOf(selectedDistance)
        distanceAdapter.notifyDataSetChanged()
    }

    /**
     * After the dialog is shown, stale pending taps are replaced by the confirmed values, and the
     * highlights are redrawn to match them.
     */
    override fun show() {
        super.show()
        pendingActivity = selectedActivity
        pendingTime = selectedTime
        pendingDistance = selectedDistance
        restoreSelection()
    }
}
