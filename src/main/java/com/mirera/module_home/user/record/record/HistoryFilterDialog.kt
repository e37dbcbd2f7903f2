/*
 * A bottom dialog hosts a three-column options picker whose columns map by position onto
 * filterBean's dup_list, job_list and fight_type. Each selection change copies the chosen entries'
 * values into dupId, jobValue and fightTypeValue, using 0 when filterBean or a list is null.
 * Cancel scrolls every column back to its first entry, and confirm passes the current three values
 * to onConfirmListener and closes.
 */
package com.mirera.module_home.user.record.record

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mirera.module_base.dialog.BaseBottomDialog
import com.mirera.module_frame.ext.ContextManager
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_home.R
import com.zyyoona7.picker.OptionsPickerView

/**
 * 历史记录筛选弹窗
 */
class HistoryFilterDialog(
    context: Context,
    private val onConfirmListener: (dupId: Long, jobValue: Int, fightTypeValue: Int) -> Unit = { _, _, _ -> }
) : BaseBottomDialog(context) {

    val pickerView by lazy {
        findViewById<OptionsPickerView<String>>(R.id.picker)
    }

    // The listener reads its lists by picker position, so each list must be in the same order as
    // its picker column.
    var filterBean: HistoryFilterBean? = null

    /** 副本id */
    var dupId: Long = 0L

    /** 职业值 */
    var jobValue = 0

    /** 战斗类型值*/
    var fightTypeValue = 0

    override fun getLayoutId(): Int {
        return R.layout.home_dialog_record_history_filter
    }

    override fun onInitialize() {
        setWindowGravity(Gravity.BOTTOM)

        pickerView.apply {
            setTextSize(17f, true)
            setShowDivider(true)
            setCyclic(true)
            setVisibleItems(5)
            setCurved(false)
            setDividerType(0)
            setDividerColor(ContextCompat.getColor(ContextManager.getContext(),R.color.base_divide_color))
            setSelectedItemTextColorRes(R.color.base_dark_22)
            setNormalItemTextColorRes(R.color.base_gray_BC)
            setDividerHeight(1f, true)
            setLineSpacing(24f, true)
            // The options are column indices, for example option2 = 1 takes job_list[1].v as
            // jobValue.
            setOnOptionsSelectedListener { option1, option1Text, option2, option2Text, option3, option3Text ->
                dupId = filterBean?.dup_list?.get(option1)?.dup_id ?: 0L
                jobValue = filterBean?.job_list?.get(option2)?.v ?: 0
                fightTypeValue = filterBean?.fight_type?.get(option3)?.v ?: 0
            }
        }

        // Resets the picker without dismissing the dialog.
        findViewById<TextView>(R.id.tv_cancel).singleClick {
            pickerView.setOpt1SelectedPosition(0, true)
            pickerView.setOpt2SelectedPosition(0, true)
            pickerView.setOpt3SelectedPosition(0, true)
        }

        findViewById<TextView>(R.id.tv_confirm).singleClick {
            // Sends the values last stored by the selection listener, which stay 0 if nothing was
            // selected.
            onConfirmListener.invoke(dupId, jobValue, fightTypeValue)
            this.dismiss()
        }
    }

}
