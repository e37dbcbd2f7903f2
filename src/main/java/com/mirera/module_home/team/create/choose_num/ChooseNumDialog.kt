/*
 * Bottom dialog for picking one integer from a contiguous range on a cyclic wheel picker.
 * setNumberRange fills the picker and presets selectedValue to the maximum. Scrolling updates
 * selectedValue by index into options, and confirm passes it to mChooseListener before dismissing.
 */
package com.mirera.module_home.team.create.choose_num

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mirera.module_base.dialog.BaseBottomDialog
import com.mirera.module_frame.ext.ContextManager
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_home.R
import com.zyyoona7.picker.OptionsPickerView

class ChooseNumDialog(context: Context) : BaseBottomDialog(context) {

    /**
     * Index-aligned with the picker's string data, so a picker index maps straight back to its
     * Int.
     */
    var options: List<Int>? = null            // 选项（为了传int）

    val pickerView: OptionsPickerView<String> by lazy {
        findViewById(R.id.picker)
    }

    /**
     * Stays 0 until setNumberRange sets it to max; scrolling changes it after that.
     */
    var selectedValue: Int = 0
    var mChooseListener: (Int) -> Unit = {}

    override fun getLayoutId(): Int {
        return R.layout.home_dialog_choose_num
    }

    override fun onInitialize() {
        setWindowGravity(Gravity.BOTTOM)

        pickerView.run {
            setTextSize(17f, true)
            setShowDivider(true)                // 分割线
            setCyclic(true)                     // 可循环
            setVisibleItems(5)                  // 展示item个数
            setCurved(false)                    // 3d效果
            setDividerType(0)
            setDividerColor(ContextCompat.getColor(ContextManager.getContext(), R.color.base_divide_color))
            setSelectedItemTextColorRes(R.color.base_dark_22)
            setNormalItemTextColorRes(R.color.base_gray_BC)
            setDividerHeight(1f, true)
            setLineSpacing(24f, true)

            // The index matches options because both lists come from the same range; a null
            // options yields 0.
            setOnOptionsSelectedListener { index, text, index2, text2, index3, text3 ->
                selectedValue = options?.get(index) ?: 0
            }
        }

        findViewById<TextView>(R.id.tv_cancel).singleClick {
            dismiss()
        }

        findViewById<TextView>(R.id.tv_confirm).singleClick {
            mChooseListener(selectedValue)
            dismiss()
        }

    }

    // 设置选项
    fun setNumberRange(min: Int, max: Int) {
        // An inverted range is ignored, leaving the previous options and selection unchanged.
        if (min > max) {
            return
        }
        // For the range 2..6, options is [2,3,4,5,6] and selectedValue is 6, so confirming without
        // scrolling returns 6.
        selectedValue = max
        options = IntRange(min, max).toList()
        val stringList = options?.map {
            it.toString()
        }
        pickerView.setData(stringList)
    }

}
