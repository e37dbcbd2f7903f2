/*
 * A bottom sheet where the user picks a week row, a duration tab and a contiguous run of
 * time-range rows, then confirms. Each change of week or tab goes through refreshSelection, which
 * reports the current week and type to onNoticeRequestRange. setRangeList is the inbound path that
 * replaces the range rows and clears the range selection. Range clicks build a sorted position set
 * and hand it to updateRangeSelection, which stores it on the adapter, derives selectedRange and
 * calls refreshSelection again.
 */
package com.mirera.module_home.team.create.choose_time

import android.annotation.SuppressLint
import android.view.Gravity
import android.content.Context
import kotlinx.coroutines.MainScope
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.mapcore.util.gm
import com.flyco.tablayout.listener.OnTabSelectListener
import com.mirera.module_base.dialog.BaseBottomDialog
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_frame.view.SpaceAndSideDecoration
import com.mirera.module_frame.view.StatusManager
import com.mirera.module_home.R
import kotlinx.android.synthetic.main.home_dialog_choose_time.*
import kotlinx.coroutines.launch
import java.util.TreeSet

@SuppressLint("NotifyDataSetChanged")
class ChooseTimeDialog(context: Context) : BaseBottomDialog(context) {

    /**
     * Stays null until a week row that is not isNone() is clicked; while it is null,
     * refreshSelection sends nothing and confirm saves nothing.
     */
    private var selectedWeek: ChooseTimeWeekBean? = null
    private var selectedType: ChooseTimeTypeEnum = ChooseTimeTypeEnum.TWO_HOUR
    private lateinit var rangeAdapter: ChooseTimeRangeRvAdapter
    private lateinit var weekAdapter: ChooseTimeWeekRvAdapter
    /**
     * Derived from the first and last selected range rows in updateRangeSelection, and reset to
     * null by setRangeList.
     */
    private var selectedRange: ChooseTimeRangeBean? = null

    /**
     * Both callbacks default to no-ops, so invoking them before the host assigns them does
     * nothing.
     */
    var onNoticeRequestRange: (ChooseTimeWeekBean, ChooseTimeTypeEnum) -> Unit = { _, _ -> }
    var onSaveSelect: (ChooseTimeWeekBean, ChooseTimeRangeBean) -> Unit = { _, _ -> }

    private val statusPager: StatusManager by lazy { gm.a(rv_range, 0, 0, 0, null, 15) }

    override fun getLayoutId() = R.layout.home_dialog_choose_time

    override fun onInitialize() {
        setWindowGravity(Gravity.BOTTOM)
        rv_week.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rv_week.adapter = null
        rv_week.addItemDecoration(SpaceAndSideDecoration(gm.e(4)))
        rv_range.layoutManager = LinearLayoutManager(context)
        rv_range.adapter = null
        // Tab titles follow the order of ChooseTimeTypeEnum.values(), which the tab listener
        // relies on to map a position back to a type.
        stl_tab.setTabData(ChooseTimeTypeEnum.values().map { it.text }.toTypedArray())

        tv_confirm.singleClick {
            if (selectedWeek != null && selectedRange != null) {
                onSaveSelect(selectedWeek!!, selectedRange!!)
            }
            // The dialog closes on confirm even when nothing is saved.
            dismiss()
        }
        stl_tab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // getOrNull returns early on an unknown position, leaving the previous type in
                // place.
                selectedType = ChooseTimeTypeEnum.values().getOrNull(position) ?: return
                refreshSelection()
            }

            override fun onTabReselect(position: Int) = Unit
        })
        weekAdapter = ChooseTimeWeekRvAdapter().apply {
            setOnItemClickListener { _, _, position ->
                val item = getItemOrNull(position) ?: return@setOnItemClickListener
                if (item.isNone()) return@setOnItemClickListener
                selectedWeek = item
                refreshSelection()
            }
        }
        rv_week.adapter = weekAdapter
        rangeAdapter = ChooseTimeRangeRvAdapter().apply {
            setOnItemClickListener { _, _, position ->
                val item = getItemOrNull(position) ?: return@setOnItemClickListener
                if (item.isFull()) return@setOnItemClickListener
                val adapter = rangeAdapter
                val selected = adapter.selectedPositions
                // A sorted copy means first and last give the span bounds, and the adapter keeps
                // its old set until updateRangeSelection replaces it.
                val set = TreeSet<Int>().apply { addAll(selected) }
                if (set.isEmpty()) {
                    // 未选择过,新增
                    set.add(position)
                    updateRangeSelection(set)
                    return@setOnItemClickListener
                }
                // For UNLIMITED only one row is kept, so each click replaces the selection.
                if (selectedType == ChooseTimeTypeEnum.UNLIMITED) {
                    // 永久,替换
                    set.clear()
                    set.add(position)
                    updateRangeSelection(set)
                    return@setOnItemClickListener
                }
                val start = set.firstOrNull() ?: 0
                val end = set.lastOrNull() ?: 0
                // For set {2,3,4,5}, middle is (2+5+1)/2 = 4: clicking 3 removes 2 and 3, leaving
                // {4,5}; clicking 4 removes 4 and 5, leaving {2,3}.
                val middle = (start + end + 1) / 2
                if (set.contains(position)) {
                    // 选择过,点在选择区间,可删除未选择时间前面或后面的已选择
                    if (position < middle) set.removeAll { it <= position }
                    else set.removeAll { it >= position }
                    updateRangeSelection(set)
                    return@setOnItemClickListener
                }
                val list = adapter.snapshot()
                // 选择过,操作失败,不选择已被占领的
                val subList = list.filterIndexed { index, item ->
                    index in Math.min(position, start)..Math.max(position, end) && item?.isFull() == true
                }
                if (subList.isEmpty()) {
                    // 区间内没有被占领的,选中整个区间
                    set.addAll(Math.min(position, start)..Math.max(position, end))
                    updateRangeSelection(set)
                    return@setOnItemClickListener
                }
            }
        }
        rv_range.adapter = rangeAdapter
        refreshSelection()
    }

    private fun updateRangeSelection(set: MutableSet<Int>) {
        rangeAdapter.selectedPositions = set.apply { rangeAdapter.notifyDataSetChanged() }
        // The chosen span (the set is sorted): the first checked slot, ending where the last one ends.
        val list = rangeAdapter.snapshot()
        // Snapshot items can be null; a null first or last row leaves selectedRange null.
        val first = set.firstOrNull()?.let { list[it] }
        val last = set.lastOrNull()?.let { list[it] }
        // For set {2,3,4} the result is a copy of row 2 with row 4's end_time.
        selectedRange = if (first != null && last != null) first.copy(end_time = last.end_time) else null
        refreshSelection()
    }

    override fun show() {
        super.show()
        // Each time the dialog is shown, ranges are requested again for the current week and type,
        // if a week is chosen.
        refreshSelection()
    }

    fun refreshSelection() {
        val week = selectedWeek ?: return
        onNoticeRequestRange(week, selectedType)
    }

    fun setWeekList(list: List<ChooseTimeWeekBean>) {
        // submitData suspends, so it runs in a coroutine on the main dispatcher.
        MainScope().launch {
            weekAdapter.submitData(PagingData.from(list))
        }
    }

    fun setRangeList(list: List<ChooseTimeRangeBean>) {
        MainScope().launch {
            // Selection is cleared before the new rows arrive, so old positions are not applied to
            // different rows.
            selectedRange = null
            rangeAdapter.selectedPositions.clear()
            rangeAdapter.submitData(PagingData.from(list))
        }
    }
}
