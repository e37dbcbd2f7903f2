/*
 * Bottom sheet that lets the user pick one job from a JobListBean on a wheel picker and reports it
 * through onConfirmListener. The picker's selection listener writes selectedIndex. The confirm
 * button reads the job at that same index from data, so the wheel's rows must follow data's order.
 * Cancel only dismisses.
 */
package com.mirera.module_home.user.rank

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mirera.module_base.dialog.BaseBottomDialog
import com.mirera.module_frame.ext.ContextManager
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_home.R
import com.zyyoona7.picker.OptionsPickerView

class JobListChooseDialog(
    context: Context,
    private val jobListBean: JobListBean,
    private val onConfirmListener: (JobListBean.Job?) -> Unit = {},
) : BaseBottomDialog(context) {

    private val pickerView by lazy {
        findViewById<OptionsPickerView<String>>(R.id.picker)
    }

    // Starts at 0, so confirming without scrolling returns the first job.
    private var selectedIndex = 0

    override fun getLayoutId(): Int {
        return R.layout.home_dialog_job_list_choose
    }

    override fun onInitialize() {
        // 弹窗显示在底部
        setWindowGravity(Gravity.BOTTOM)
        pickerView.setTextSize(17f, true)
        pickerView.setShowDivider(true)
        // With a cyclic wheel, options1 is still an index into data.
        pickerView.setCyclic(true)
        pickerView.setVisibleItems(5)
        pickerView.setCurved(false)
        pickerView.setDividerType(0)
        pickerView.setDividerColor(ContextCompat.getColor(ContextManager.getContext(), R.color.base_divide_color))
        pickerView.setSelectedItemTextColorRes(R.color.base_dark_22)
        pickerView.setNormalItemTextColorRes(R.color.base_gray_BC)
        pickerView.setDividerHeight(1F, true)
        pickerView.setLineSpacing(24F, true)
        // 选项选择监听
        pickerView.setOnOptionsSelectedListener { options1, _, _, _, _, _ ->
            selectedIndex = options1
        }

        // 取消按钮点击
        findViewById<TextView>(R.id.tv_cancel).singleClick {
            dismiss()
        }

        // 确定按钮点击
        findViewById<TextView>(R.id.tv_confirm).singleClick {
            // getOrNull hands the listener null when data is null or the index is out of range,
            // instead of throwing.
            onConfirmListener(jobListBean.data?.getOrNull(selectedIndex))
            dismiss()
        }

        // Names are set last. When data is null, the return skips setData and leaves the wheel
        // empty, though both buttons are already wired.
        pickerView.setData(jobListBean.data?.map { item ->
            item.job_name
        } ?: return)
    }

}
