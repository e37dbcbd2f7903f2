/*
 * Builds a row view by inflating base_custom_menu into this FrameLayout and styling a key label, a
 * value text, an optional leading icon, a trailing more image and two dividers from the CustomMenu
 * XML attributes. All attributes are read once, in the three-argument constructor that the other
 * two constructors delegate to. After construction, setKey, setValue and value work on the same
 * TextViews bound there. onMeasure then forces an exact height on every measure pass.
 */
package com.mirera.module_base.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.amap.api.mapcore.util.gm
import com.mirera.module_base.R

class CustomMenu : FrameLayout {

    /**
     * Both are lateinit but are assigned in the constructor, so they are set before any public
     * method can be called.
     */
    lateinit var mTvKey: TextView
    lateinit var mTvValue: TextView
    var ivMore: ImageView? = null
    var ivValueIcon: ImageView? = null

    /**
     * Code-created instances pass null attrs, so every attribute below falls back to its default.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        val root = LayoutInflater.from(context).inflate(R.layout.base_custom_menu, this, true)
        mTvKey = root.findViewById<View>(R.id.tv_key) as TextView
        mTvValue = root.findViewById<View>(R.id.tv_value) as TextView
        val ivIcon = root.findViewById<ImageView>(R.id.iv_icon)
        ivMore = root.findViewById<ImageView>(R.id.iv_more)
        ivValueIcon = root.findViewById<ImageView>(R.id.iv_value_image)
        val divideTop = root.findViewById<View>(R.id.divide_top)
        val divideBottom = root.findViewById<View>(R.id.divide_bottom)
        val layout = root.findViewById<LinearLayout>(R.id.layout)
        // Every attribute read must happen before the recycle call at the end of this constructor;
        // the TypedArray is not used after that.
        val a: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomMenu)
        // Defaults to true, so the layout's own padding is kept unless hasPadding is explicitly
        // false.
        val hasPadding = a.getBoolean(R.styleable.CustomMenu_hasPadding, true)
        if (!hasPadding) {
            layout.setPadding(0, 0, 0, 0)
        }
        mTvKey.text = a.getString(R.styleable.CustomMenu_key)
        mTvKey.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            a.getDimensionPixelSize(R.styleable.CustomMenu_keySize, gm.e(16))
                .toFloat()
        )
        mTvKey.setTextColor(a.getColor(R.styleable.CustomMenu_keyColor, Color.WHITE))
        // The hint shows only while the value text is empty, and it is not returned by the value
        // getter.
        mTvValue.hint = a.getString(R.styleable.CustomMenu_valueHint)
        mTvValue.text = a.getString(R.styleable.CustomMenu_value)
        mTvValue.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            a.getDimensionPixelSize(R.styleable.CustomMenu_valueSize, gm.e(16))
                .toFloat()
        )
        mTvValue.setTextColor(a.getColor(R.styleable.CustomMenu_valueColor, Color.parseColor("#8D8B9B")))
        // With hasMore false, the default, the more image is GONE, so it takes no space in the
        // row.
        ivMore?.visibility = if (a.getBoolean(R.styleable.CustomMenu_hasMore, false)) View.VISIBLE else View.GONE
        val keyDrawable = a.getDrawable(R.styleable.CustomMenu_keyDrawRight)
        if (keyDrawable != null) {
            // setCompoundDrawables draws nothing without bounds, so the drawable is given its
            // minimum size first.
            keyDrawable.setBounds(0, 0, keyDrawable.minimumWidth, keyDrawable.minimumHeight)
            mTvKey.setCompoundDrawables(null, null, keyDrawable, null)
        }
        var dimensionPixelSize = a.getDimensionPixelSize(R.styleable.CustomMenu_keyDrawPadding, 0)
        mTvKey.compoundDrawablePadding = dimensionPixelSize
        // The -1 default marks the attribute as absent, so the icon is only changed when a padding
        // was given.
        dimensionPixelSize = a.getDimensionPixelSize(R.styleable.CustomMenu_drawableLeftPadding, -1)
        if (dimensionPixelSize != -1) {
            gm.a(ivIcon, null, null, gm.h(dimensionPixelSize), null, 11)
        }
        dimensionPixelSize = a.getDimensionPixelSize(R.styleable.CustomMenu_drawableRightPadding, -1)
        if (dimensionPixelSize != -1) {
            gm.a(ivMore, gm.h(dimensionPixelSize), null, null, null, 14)
        }
        val moreDrawable = a.getDrawable(R.styleable.CustomMenu_moreSrc)
        if (moreDrawable != null) {
            ivMore?.setImageDrawable(moreDrawable)
        }
        val iconDrawable = a.getDrawable(R.styleable.CustomMenu_icon)
        // The icon's visibility is changed only when the icon attribute is present.
        if (iconDrawable != null) {
            ivIcon.visibility = View.VISIBLE
            ivIcon.setImageDrawable(iconDrawable)
        }
        divideTop.visibility = if (a.getBoolean(R.styleable.CustomMenu_divideTop, false)) View.VISIBLE else View.GONE
        // Both dividers share divideColor and the same fallback.
        divideTop.background = ColorDrawable(a.getColor(R.styleable.CustomMenu_divideColor, Color.parseColor("#4F3D3B")))
        divideBottom.background = ColorDrawable(a.getColor(R.styleable.CustomMenu_divideColor, Color.parseColor("#4F3D3B")))
        // These defaults are raw pixels, not dp: 1px tall with 15px side margins.
        val divideHeight = a.getDimensionPixelSize(R.styleable.CustomMenu_divideHeight, 1)
        val divideMarginLeft = a.getDimensionPixelSize(R.styleable.CustomMenu_divideMarginLeft, 15)
        val divideMarginRight = a.getDimensionPixelSize(R.styleable.CustomMenu_divideMarginRight, 15)
        setHeightAndMargins(divideTop, divideHeight, divideMarginLeft, divideMarginRight)
        setHeightAndMargins(divideBottom, divideHeight, divideMarginLeft, divideMarginRight)
        divideTop.layoutParams.height = divideHeight
        divideBottom.layoutParams.height = divideHeight
        divideBottom.visibility =
            if (a.getBoolean(R.styleable.CustomMenu_divideBottom, false)) View.VISIBLE else View.GONE
        // centerVertical defaults to true. When it is false, the row aligns to the top and the
        // more image gets an extra gm.a adjustment.
        val centerVertical = a.getBoolean(R.styleable.CustomMenu_centerVertical, true)
        if (centerVertical) {
            layout?.gravity = Gravity.CENTER_VERTICAL
        } else {
            layout?.gravity = Gravity.TOP
            gm.a(ivMore, null, gm.e(2), null, null, 13)
        }
        a.recycle()
    }

    /**
     * With the AT_MOST branch, the parent's upper bound is ignored, so a wrap_content row always
     * takes the gm.e(61) height even if that exceeds heightSpecSize.
     */
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSpecSize = MeasureSpec.getSize(heightMeasureSpec)

        // Every branch ends as EXACTLY; an UNSPECIFIED parent gets the default height.
        val heightSpec: Int = when (heightSpecMode) {
            MeasureSpec.AT_MOST, MeasureSpec.UNSPECIFIED -> { // default height when no exact size is given
                MeasureSpec.makeMeasureSpec(gm.e(61), MeasureSpec.EXACTLY)
            }
            else -> { // otherwise use the given size exactly
                MeasureSpec.makeMeasureSpec(heightSpecSize, MeasureSpec.EXACTLY)
            }
        }
        super.onMeasure(widthMeasureSpec, heightSpec)
    }

    /**
     * Nullable because it mirrors ivValueIcon, which is stored from findViewById into a nullable
     * field.
     */
    val valueIcon: ImageView?
        get() = ivValueIcon

    fun setKey(key: String) {
        mTvKey.text = key
    }

    fun setValue(value: String) {
        mTvValue.text = value
    }

    /**
     * Returns the current text, not the hint. An empty row yields "" even while the hint is shown.
     */
    val value: String
        get() = mTvValue.text.toString()

    /**
     * Non-margin params are wrapped in MarginLayoutParams, whose copy constructor carries over the
     * width and the height set just above. The params are then reassigned to the view so the new
     * margins are applied.
     */
    fun setHeightAndMargins(view: View, height: Int, leftMargin: Int, rightMargin: Int) {
        var layoutParams = view.layoutParams
        layoutParams.height = height
        if (layoutParams !is MarginLayoutParams) {
            layoutParams = MarginLayoutParams(layoutParams)
        }
        val params = layoutParams
        params.leftMargin = leftMargin
        params.rightMargin = rightMargin
        view.layoutParams = layoutParams
    }

}
