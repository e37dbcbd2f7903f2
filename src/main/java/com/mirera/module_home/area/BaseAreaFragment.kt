/*
 * Shows a calling-area row whose code and label live in two delegated properties. A row click
 * starts the picker with request code 101, onInitData renders the stored values, and a successful
 * result stores the pick and renders again. Subclasses supply the row and label and may override
 * observeSmsSend, which onInitObserve runs.
 */
package com.mirera.module_home.area

import android.app.Activity
import android.content.Intent
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.base.BaseViewModel
import com.mirera.module_base.base.BaseVmFragment
import com.mirera.module_base.view.CustomMenu
import com.mirera.module_frame.ext.SP
import com.mirera.module_frame.ext.singleClick
import com.mirera.module_home.R

abstract class BaseAreaFragment<VM : BaseViewModel<*>>(@LayoutRes layoutId: Int = -1) : BaseVmFragment<VM>(layoutId) {

    val areaCodePref = SP("SP_AREA_CODE", "86", "config")
    /**
     * Delegated to areaCodePref, so every read and write of the code goes through that object.
     */
    var mAreaCode by areaCodePref

    val areaTextPref = SP("SP_AREA_TEXT", gm.i(R.string.base_login_china), "config")
    var mAreaText by areaTextPref

    abstract fun getAreaItem(): CustomMenu
    abstract fun getAreaLabel(): String
    fun getAreaCode(): String = mAreaCode

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes leave both values untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == 101 && data != null) {
            // A missing extra gives 86; the Int is stored as text, e.g. 852 becomes "852".
            mAreaCode = data.getIntExtra("key_area_code", 86).toString()
            // Falls back to the same value the text delegate is given as its default.
            mAreaText = data.getStringExtra("key_area_text") ?: gm.i(R.string.base_login_china)
            refreshAreaText()
        }
    }

    /**
     * Overrides must call super, or the row never opens the picker.
     */
    @CallSuper
    override fun onInitEvent() {
        val view = getAreaItem()
        view.singleClick {
            // Opens the area picker; the result arrives in onActivityResult with request code 101
            gm.a("/home/fragment/area", requireActivity(), 101)
        }
    }

    override fun onInitData() {
        refreshAreaText()
    }

    open fun observeSmsSend() {}

    override fun onInitObserve() = observeSmsSend()

    protected open fun refreshAreaText() {
        // E.g. text "Hong Kong" and code "852" show as "Hong Kong(+852)".
        getAreaItem().setValue(mAreaText + "(+" + mAreaCode + ")")
    }

    companion object
}
