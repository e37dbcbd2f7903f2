/*
 * Builds a settings-style row of a title label, a switch and a bottom divider from an inflated
 * layout, configured once from XML attributes at construction. The init block first finds the
 * three child views, then reads the styled attributes into them and recycles the attribute array.
 * Afterwards callers work only through the accessors, the title setter and the check listener;
 * attributes are never read again.
 */
package com.mirera.module_base.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.R

class CustomToggle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val titleText: TextView
    private val toggleSwitch: SwitchCompat
    private val bottomDivider: View

    init {
        // Because attachToRoot is true, the views are added directly to this FrameLayout, so the
        // lookups below search its children.
        val view = LayoutInflater.from(context).inflate(R.layout.base_custom_toggle, this, true)
        titleText = view.findViewById(R.id.tv_text)
        toggleSwitch = view.findViewById(R.id.sw_toggle)
        bottomDivider = view.findViewById(R.id.divide_bottom)

        // 读取属性
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomToggle)

        // An absent ct_text yields null, which leaves the title empty.
        titleText.text = typedArray.getString(R.styleable.CustomToggle_ct_text)
        // The dimension comes back already in pixels, so COMPLEX_UNIT_PX keeps it from being
        // scaled a second time.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimensionPixelSize(R.styleable.CustomToggle_ct_textSize, gm.e(16)).toFloat())
        titleText.setTextColor(typedArray.getColor(R.styleable.CustomToggle_ct_textColor, Color.parseColor("#222222")))
        // The switch starts checked unless ct_toggle is explicitly false.
        toggleSwitch.isChecked = typedArray.getBoolean(R.styleable.CustomToggle_ct_toggle, true)
        gm.a(bottomDivider) { typedArray.getBoolean(R.styleable.CustomToggle_ct_divideBottom, false) }

        // Every attribute read has to happen above this line, since the array is returned to the
        // system here.
        typedArray.recycle()
    }

    fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener) {
        // The initial check state is set in init, before any listener exists, so a listener
        // attached here only sees later changes.
        toggleSwitch.setOnCheckedChangeListener(listener)
    }

    fun getTitleView(): TextView = titleText
    fun getToggleView(): SwitchCompat = toggleSwitch

    fun setTitle(title: CharSequence) {
        titleText.text = title
    }
}
