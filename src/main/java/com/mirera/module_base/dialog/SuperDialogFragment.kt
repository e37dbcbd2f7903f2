/*
 * Base dialog fragment that styles its window through overridable hooks and defers subclass setup
 * until the fragment is resumed. A subclass passes its layout to the constructor and may override
 * the dim, gravity, animation and width hooks. onViewCreated reads these hooks to set up the
 * dialog window, then schedules initData, initView and initListener, and separately onDataLoaded.
 * The class's simple name is both the fragment-manager tag and the log tag.
 */
package com.mirera.module_base.dialog

import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.mirera.module_base.R
import com.mirera.module_base.base.SuperView

open class SuperDialogFragment(@LayoutRes layoutRes:Int):DialogFragment(layoutRes),SuperView {
    val tags by lazy { this.javaClass.simpleName }
    fun showDialog(manager: FragmentManager){
        // showNow commits at once, so the fragment is in the manager under tags when this returns.
        showNow(manager,tags)
    }

    override fun getTheme(): Int  = R.style.base_Dialog
    open fun getWindowAnimations(): Int =android.R.style.Animation_InputMethod


    open fun getDimAmount():Float = 0.5f
    open fun getGravity():Int = Gravity.BOTTOM
    open fun isFullWidth():Boolean = false
    /**
     *  Fragment的Hide可见性；
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            Log.d(tags, "onVisible: ")
        }
    }

    @CallSuper
    override fun onPause() {
        super.onPause()
    }

    @CallSuper
    override fun onResume() {
        super.onResume()
        Log.d(tags, "onVisible: ")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.run {
            setBackgroundDrawableResource(android.R.color.transparent)//背景透明
            decorView.setBackgroundResource(android.R.color.transparent)

            // Reassigning attributes is what pushes the edited dim, animation and width to the
            // window; changing the returned object alone does not apply them.
            attributes = attributes.apply {
                dimAmount = getDimAmount()
                windowAnimations = getWindowAnimations()
                // Without full width, the window keeps the width its theme and layout give it.
                if (isFullWidth()){
                    width = WindowManager.LayoutParams.MATCH_PARENT//全屏宽度
                }
            }
            setGravity(getGravity())
        }

        // Both blocks wait until the fragment is resumed, so views and the window are ready when
        // the hooks run.
        lifecycleScope.launchWhenResumed {
            initData()
            initView()
            initListener()
        }
        lifecycleScope.launchWhenResumed {
            onDataLoaded()
        }
    }

    /**
     *  init
     */
    open fun initData(){}

    open fun initView(){}

    open fun initListener(){}

    open fun onDataLoaded(){}

}
