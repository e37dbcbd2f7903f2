/*
 * Composite SMS-code field: an EditText in a TextInputLayout beside a CountDownTextView button,
 * set up from XML attributes in init. Callers hook the button click, enable the button from a
 * phone field through updateGetCodeEnabled, and call startCountDown once a code is requested. The
 * countdown settings are passed straight on to the button.
 */
package com.mirera.module_base.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import com.amap.api.mapcore.util.gm
import com.google.android.material.textfield.TextInputLayout
import com.mirera.module_base.R
import com.mirera.module_frame.ext.ContextManager
import java.util.concurrent.TimeUnit

class InputSmsCodeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val etCode by lazy { findViewById<EditText>(R.id.et_code) }
    private val tilSmsCode by lazy { findViewById<TextInputLayout>(R.id.til_sms_code) }
    /**
     * The JVM getter is renamed because the default name would clash with the public
     * getTvGetCode() function.
     */
    @get:JvmName("tvGetCodeView")
    private val tvGetCode by lazy { findViewById<CountDownTextView>(R.id.tv_get_code) }

    /**
     * 获取输入框
     */
    fun getEditText(): EditText {
        return etCode
    }

    /**
     * 获取验证码
     */
    fun getInputCode(): String {
        return etCode.text.toString().trim()
    }

    /**
     * 获取输入框布局
     */
    fun getTextInputLayout(): TextInputLayout {
        return tilSmsCode
    }

    /**
     * 获取验证码按钮
     */
    fun getTvGetCode(): CountDownTextView {
        return tvGetCode
    }

    /**
     * 设置关闭软件后保持计时 默认true
     */
    fun setCloseKeepCountDown(keepCountDown: Boolean) {
        tvGetCode.setCloseKeepCountDown(keepCountDown)
    }

    /**
     * 设置计时结束监听
     */
    fun setOnCountDownFinishListener(listener: CountDownTextView.OnCountDownFinishListener) {
        tvGetCode.setOnCountDownFinishListener(listener)
    }

    /**
     * 获取验证码点击监听
     */
    fun setOnGetCodeClickListener(onGetCode: () -> Unit) {
        // This replaces any earlier click listener on the button; each click just runs onGetCode.
        tvGetCode.setOnClickListener { onGetCodeClick(onGetCode, it) }
    }

    /**
     * 设置计时保存名称
     */
    fun setTimeSaveName(timeSaveName: String) {
        tvGetCode.setTimeSaveName(timeSaveName)
    }

    private fun onGetCodeClick(onGetCodeValid: () -> Unit, view: View) {
        onGetCodeValid()
    }

    /**
     * 根据输入长度更新获取验证码按钮状态
     */
    fun updateGetCodeEnabled(editTextView: EditText) {
        // The method reads the field it is given, not etCode. Spaces are removed first, so "123
        // 4567 8901" becomes 11 characters and enables the button, while "1234" disables it.
        val phoneContent = editTextView.text.toString().replace(" ", "")
        //这里可立即获取验证码按钮状态
        tvGetCode.isEnabled = phoneContent.length == 11
    }

    /**
     *  开始计时
     *  @param totalSecond 计时秒数
     */
    fun startCountDown(totalSecond: Long) {
        // The countdown starts unless keep-on-close is on and a countdown is already running. With
        // keep off it always restarts; with keep on it starts only when idle, so a running timer
        // is not reset.
        if (!tvGetCode.isCloseKeepCountDown() || !tvGetCode.isCountTimeRunning()) {
            tvGetCode.start(totalSecond, 0, TimeUnit.SECONDS, true)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        // This is the same rule as the password field: a non-EXACTLY spec gives gm.e(60), and
        // EXACTLY keeps the parent's size.
        val measureHeight = if (heightMode != MeasureSpec.EXACTLY) gm.e(60) else height
        super.onMeasure(
            widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                measureHeight, MeasureSpec.EXACTLY
            )
        )
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.base_view_input_sms_code, this, true)

        val array = context.obtainStyledAttributes(attrs, R.styleable.InputSmsCodeView)
        //验证码hint
        array.getString(R.styleable.InputSmsCodeView_icode_hint)?.let {
            etCode.hint = it
        }

        //获取验证码title
        array.getString(R.styleable.InputSmsCodeView_icode_get_text)?.let {
            tvGetCode.setText(it)
            val getTextDefault = ContextManager.context.getString(R.string.base_get_sms_code)
            tvGetCode.setGetText(getTextDefault)
        }
        //获取验证码按钮文字颜色
        array.getColorStateList(R.styleable.InputSmsCodeView_icode_get_text_color)?.let {
            tvGetCode.setTextColor(it)
        }

        //验证码hintText颜色
        array.getColor(R.styleable.InputSmsCodeView_icode_hint_color, -0x1).let {
            etCode.setHintTextColor(it)
        }

        //倒计时保持
        setCloseKeepCountDown(
            array.getBoolean(R.styleable.InputSmsCodeView_icode_keep_count, true)
        )
        array.recycle()


        val leftText = context.getString(R.string.base_get_sms_code_left)
        //获取验证码 剩余 文字
        tvGetCode.setLeftText("$leftText%1\$ss")
    }

}
