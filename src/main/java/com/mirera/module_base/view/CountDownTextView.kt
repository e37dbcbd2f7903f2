/*
 * A text view that counts down in whole seconds, then restores its original text and clickability.
 * start may save the absolute end time to shared preferences under timeSaveName. On attach, the
 * view reads that time and resumes. Detaching cancels the timer without clearing the saved end
 * time.
 */
package com.mirera.module_base.view

import android.content.Context
import android.os.CountDownTimer
import android.os.SystemClock
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.util.concurrent.TimeUnit

/**
 * 倒计时按钮：计时中显示 leftText（%1$s 为剩余秒数），结束后显示 getText；
 * closeKeepCountDown 为 true 时把结束时刻存到 SP（timeSaveName），页面关闭后再打开继续计时
 */
class CountDownTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    interface OnCountDownFinishListener {
        fun onFinish()
    }

    private var closeKeepCountDown = false
    private var timeSaveName = "count_down_text_view"
    private var leftText = "%1\$ss"
    private var getText: CharSequence? = null
    private var timer: CountDownTimer? = null
    private var finishListener: OnCountDownFinishListener? = null
    private val sp by lazy { context.getSharedPreferences("count_down_text_view", Context.MODE_PRIVATE) }

    fun setCloseKeepCountDown(keep: Boolean) { closeKeepCountDown = keep }
    fun isCloseKeepCountDown() = closeKeepCountDown
    fun isCountTimeRunning() = timer != null
    fun setTimeSaveName(name: String) { timeSaveName = name }
    fun setLeftText(text: String) { leftText = text }
    fun setGetText(text: String) { getText = text }
    fun setOnCountDownFinishListener(listener: OnCountDownFinishListener) { finishListener = listener }

    /** 开始计时：time 为总时长，offset 为已走过的时长，disableClick 为计时中不可点击 */
    fun start(time: Long, offset: Long, unit: TimeUnit, disableClick: Boolean) {
        // For example, a time of 60 and an offset of 15 in seconds gives 45000 ms.
        val millis = unit.toMillis(time - offset)
        // Nothing runs and nothing is saved when no time is left.
        if (millis <= 0) return
        if (closeKeepCountDown) sp.edit().putLong(timeSaveName, System.currentTimeMillis() + millis).apply()
        run(millis, disableClick)
    }

    private fun run(millis: Long, disableClick: Boolean) {
        timer?.cancel()
        // Keeps the text shown before the first countdown as the finished text, unless setGetText
        // set one.
        if (getText == null) getText = text
        if (disableClick) isEnabled = false
        timer = object : CountDownTimer(millis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds up: 59001 ms left shows 60, and 58500 ms shows 59.
                text = String.format(leftText, (millisUntilFinished + 999) / 1000)
            }

            override fun onFinish() {
                timer = null
                // The key is removed whether or not the time was saved.
                sp.edit().remove(timeSaveName).apply()
                text = getText
                isEnabled = true
                finishListener?.onFinish()
            }
        }.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 继续上次关闭前未结束的计时
        if (closeKeepCountDown && timer == null) {
            // A missing saved time reads as 0, which gives a negative remainder and no resume.
            val left = sp.getLong(timeSaveName, 0L) - System.currentTimeMillis()
            if (left > 0) run(left, true)
        }
    }

    override fun onDetachedFromWindow() {
        // cancel does not call onFinish, so the finished text and enabled state are restored here.
        if (timer != null) {
            text = getText
            isEnabled = true
        }
        timer?.cancel()
        // The saved end time stays, so reattaching resumes the countdown.
        timer = null
        super.onDetachedFromWindow()
    }
}
