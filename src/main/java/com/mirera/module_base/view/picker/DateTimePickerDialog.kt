/*
 * Shows a bottom-sheet picker with three wheels: one of the next 30 days, an hour and a minute.
 * Times come from the server-adjusted clock when ServiceTime has an offset, and from the system
 * clock otherwise. onInitialize builds the labels, attaches the selection listener and then calls
 * setDefaultTime, which sets minTime and selectedTime to now. Each pick is rebuilt as text and
 * parsed back to milliseconds, and a pick earlier than minTime snaps back to now. Confirm passes
 * selectedTime to onTimeSelectListener, while cancel zeroes selectedTime and does not call the
 * listener.
 */
package com.mirera.module_base.view.picker

import android.content.Context
import android.os.SystemClock
import android.view.Gravity
import android.widget.Checkable
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.leo.library.support.a

import com.mirera.module_base.R
import com.mirera.module_base.dialog.BaseBottomDialog
import com.mirera.module_base.ext.ServiceTime
import com.mirera.module_frame.ext.ContextManager
import com.mirera.module_frame.ext.getClickTime
import com.mirera.module_frame.ext.setClickTime
import com.zyyoona7.picker.OptionsPickerView
import com.zyyoona7.picker.listener.OnOptionsSelectedListener

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * @describe 日期时间选择器，包含年月日+时分
 */
class DateTimePickerDialog(context: Context, private val title: String) : BaseBottomDialog(context) {
    /**
     * Lazy, so the view is looked up on first use rather than at construction.
     */
    private val pickerView: OptionsPickerView<String> by lazy { findViewById<OptionsPickerView<String>>(R.id.picker) }
    /**
     * Holds the year of each day label at the same index as the days list, because the labels
     * leave the year out; a 30-day range that crosses New Year holds two different years.
     */
    private val yearLabels = mutableListOf<String>()
    var selectedTime = 0L
    /**
     * Lower bound for a pick; every setDefaultTime call moves it to the current time.
     */
    var minTime = 0L
    var onTimeSelectListener: (selectedTime: Long) -> Unit = {}

    override fun getLayoutId(): Int = R.layout.base_dialog_date_picker

    override fun onInitialize() {
        setWindowGravity(Gravity.BOTTOM)

        findViewById<TextView>(R.id.tv_title).text = title

        // clicks within 800 ms of the previous one are ignored
        val cancelView = findViewById<TextView>(R.id.tv_cancel)
        cancelView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A view that implements Checkable skips the 800 ms gap.
            if (currentTimeMillis - cancelView.getClickTime() > 800L || cancelView is Checkable) {
                cancelView.setClickTime(currentTimeMillis)
                selectedTime = 0L
                dismiss()
            }
        }
        val confirmView = findViewById<TextView>(R.id.tv_confirm)
        confirmView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - confirmView.getClickTime() > 800L || confirmView is Checkable) {
                confirmView.setClickTime(currentTimeMillis)
                // If no wheel has changed, this is the time that setDefaultTime set.
                onTimeSelectListener(selectedTime)
                dismiss()
            }
        }

        pickerView.apply {
            setTextSize(17f, true)
            setShowDivider(true)
            setCyclic(false)
            setVisibleItems(5)
            setCurved(false)
            setDividerType(0)
            setDividerColor(
                ContextCompat.getColor(
                    ContextManager.context,
                    R.color.base_divide_color
                )
            )
            setSelectedItemTextColorRes(R.color.base_dark_22)
            setNormalItemTextColorRes(R.color.base_gray_BC)
            setDividerHeight(1f, true)
            setLineSpacing(24f, true)
        }
        yearLabels.clear()
        val days = mutableListOf<String>()
        val calendar = Calendar.getInstance()
        calendar.time = Date(
            ServiceTime.serverTimeOffset?.let {
                SystemClock.elapsedRealtime() + it
            } ?: System.currentTimeMillis()
        )
        val sdf = SimpleDateFormat("MM月dd日 E", Locale.CHINA)
        for (i in 0 until 30) {
            val day = sdf.format(calendar.time)
            // Read before calendar.add, so the year matches the label formatted just above.
            yearLabels.add(calendar.get(Calendar.YEAR).toString() + "年")
            calendar.add(Calendar.DATE, 1)
            days.add(day)
        }
        val hours = mutableListOf<String>()
        for (i in 0 until 24) {
            hours.add(String.format("%02d时", i))
        }
        val minutes = mutableListOf<String>()
        for (i in 0 until 60) {
            minutes.add(String.format("%02d分", i))
        }
        pickerView.setData(days, hours, minutes)
        // option1 is the day position used to index yearLabels. The other values are joined into
        // year, day label, space, hour, colon and minute, which must fit the pattern on the next
        // line.
        pickerView.setOnOptionsSelectedListener(OnOptionsSelectedListener<String> { option1, option2, option3, option4, option5, option6 ->
            val timeString =
                yearLabels.get(option1) + option2 + " " + option3 + ":" + option5
            // Uses the day label format with the year in front and the same locale, so the weekday
            // text parses back.
            val sdf = SimpleDateFormat("yyyy年MM月dd日 E HH:mm", Locale.CHINA)
            // Parsing uses the device time zone, the same zone the day labels were built in.
            sdf.timeZone = TimeZone.getDefault()
            var parseDate = 0L
            try {
                parseDate = sdf.parse(timeString).time
            } catch (e: Exception) {
                // an unparsable date falls back to the default time below
            }
            // A pick earlier than minTime is replaced by the current time, including a failed
            // parse that leaves 0.
            if (parseDate < minTime) {
                setDefaultTime(pickerView)
            } else {
                selectedTime = parseDate
            }
            pickerView.a("DateTimePickerDialog = " + timeString + " parseDate = " + parseDate)
        })
        // Runs after the listener is attached, so selectedTime and minTime both start at the
        // current time.
        setDefaultTime(pickerView)
    }

    fun setDefaultTime(view: OptionsPickerView<String>) {
        val calendar = Calendar.getInstance()
        calendar.time = Date(
            ServiceTime.serverTimeOffset?.let {
                SystemClock.elapsedRealtime() + it
            } ?: System.currentTimeMillis()
        )
        minTime = calendar.timeInMillis
        selectedTime = minTime
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE);
        // The list index equals the value, because hours and minutes are listed from 0 upward; at
        // 14:07 the wheels move to 14时 and 07分. The day wheel is not moved here.
        view.setOpt2SelectedPosition(hour, true)
        view.setOpt3SelectedPosition(minute, true)
    }
}
