/*
 * Composite password field: it inflates a layout holding a TextInputLayout, an EditText and a
 * toggle icon, then applies hint, hint color and toggle visibility from XML attributes. Clicking
 * the icon flips the text between masked and plain through setPasswordVisibility, and the icon's
 * tag remembers which state is current.
 */
package com.mirera.module_base.view

import android.content.Context
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import com.amap.api.mapcore.util.gm
import com.google.android.material.textfield.TextInputLayout
import com.mirera.module_base.R

@Suppress("MemberVisibilityCanBePrivate")
class InputPasswordView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Lazy lookups are needed because these declarations run before the init block inflates the
     * layout, so an eager findViewById would find nothing; first access happens after inflation.
     */
    private val etPwd by lazy { findViewById<EditText>(R.id.et_pwd) }
    private val tilPwd by lazy { findViewById<TextInputLayout>(R.id.til_pwd) }
    private val ivPwdVisibility by lazy { findViewById<ImageView>(R.id.iv_pwd_visibility) }

    /**
     * 密码可见时的icon
     */
    var visibleIconRes: Int = R.drawable.base_ic_pwd_state_visible

    /**
     * 密码不可见时的icon
     */
    var invisibleIconRes: Int = R.drawable.base_ic_pwd_state_invisible

    /**
     * 获取密码EditText
     */
    fun getEditTextView(): EditText {
        return etPwd
    }

    /**
     * 获取输入的密码
     */
    fun getInputPassword(): String {
        // Leading and trailing whitespace is dropped, e.g. " ab1 " gives "ab1".
        return etPwd.text.toString().trim()
    }

    /**
     * 获取输入框布局
     */
    fun getTextInputLayout(): TextInputLayout {
        return tilPwd
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        // With wrap_content (AT_MOST) or no limit (UNSPECIFIED) the height is fixed at gm.e(60).
        // EXACTLY uses the given size.
        val measureHeight =
            if (heightMode != MeasureSpec.EXACTLY) gm.e(60) else height
        // The height is always passed on as EXACTLY, while the width spec is left unchanged.
        super.onMeasure(
            widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                measureHeight, MeasureSpec.EXACTLY
            )
        )
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.base_view_input_password, this, true)

        // When attrs is null, as when the view is built from code, each lookup below falls back to
        // its default.
        val array = context.obtainStyledAttributes(attrs, R.styleable.InputPasswordView)
        //密码hint
        array.getString(R.styleable.InputPasswordView_ipwd_hint)?.let {
            etPwd.hint = it
        }
        //是否显示密码可见切换按钮
        val pwdVisibility =
            array.getBoolean(R.styleable.InputPasswordView_ipwd_pwd_visibility_enabled, true)
        ivPwdVisibility.visibility = if (pwdVisibility) View.VISIBLE else View.GONE

        //密码hintText颜色
        array.getColor(R.styleable.InputPasswordView_ipwd_hint_color, -0x1).let {
            etPwd.setHintTextColor(it)
        }
        array.recycle()
        ivPwdVisibility.setOnClickListener(this@InputPasswordView::onVisibilityIconClick)
    }

    private fun onVisibilityIconClick(view: View) {
        // The tag holds the state: null (never clicked) or true means the text is masked, and
        // false means it is shown. Null goes to the else branch, so the text is shown and the tag
        // becomes false; the next click masks it and sets true, and the one after shows it again.
        val isInvisibleIcon = ivPwdVisibility.tag
        val editText = etPwd
        if (isInvisibleIcon != null && !(isInvisibleIcon as Boolean)) {
            setPasswordVisibility(false)
            ivPwdVisibility.setImageResource(invisibleIconRes)
            ivPwdVisibility.tag = true
        } else {
            setPasswordVisibility(true)
            ivPwdVisibility.setImageResource(visibleIconRes)
            ivPwdVisibility.tag = false
        }
    }

    /**
     * Only the transformation changes; the icon and its tag are left as they are.
     */
    fun setPasswordVisibility(visibility: Boolean) {
        val editText = etPwd
        // Swapping the transformation method re-applies the text, which can move the cursor, so
        // the saved selection is restored afterwards.
        val selectionStart = editText.selectionStart
        val selectionEnd = editText.selectionEnd
        editText.transformationMethod = if (visibility) {
            HideReturnsTransformationMethod.getInstance()
        } else {
            PasswordTransformationMethod.getInstance()
        }
        editText.setSelection(selectionStart, selectionEnd)
    }
}
