/*
 * Activity base that requests transitions, sets a content layout when one is given, then runs a
 * fixed setup once the lifecycle reaches CREATED: ARouter injection, then observers, views, events
 * and requests. Activity results are also passed on to the fragments in the support fragment
 * manager.
 */
package com.mirera.module_base.base

import android.content.Intent
import android.os.Bundle
import android.view.Window
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter

abstract class SuperActivity @JvmOverloads constructor(@param:LayoutRes @get:LayoutRes open val layoutRes: Int = -1) : AppCompatActivity(), SuperView {

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //fragment其实也有onActivityResult,这里加上，是让所有的子fragment也能接收到
        try {
            // Only fragments the support manager holds directly are called; an exception from one
            // is printed and skips the rest.
            supportFragmentManager.fragments.forEach {
                it.onActivityResult(requestCode, resultCode, data)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is set, so this comes before
        // super.onCreate and setContentView.
        setTransition()
        super.onCreate(savedInstanceState)
        if (layoutRes != -1) setContentView(layoutRes)
        // Deferred until CREATED, so onInitialize runs after onCreate returns, not inside it.
        lifecycleScope.launchWhenCreated {
            onInitialize()
        }
    }

    @CallSuper
    open fun onInitialize() {
        ARouter.getInstance().inject(this)
        onInitObserve()
        onInitView()
        onInitEvent()
        onInitRequest()
    }

    open fun onInitObserve() {}

    open fun onInitView() {}

    open fun onInitEvent() {}

    open fun onInitRequest() {}


    /**
     * 开启转场动画
     */
    fun setTransition() {
        window?.run {
            requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)
            allowEnterTransitionOverlap = true
            allowReturnTransitionOverlap = true
        }
    }

}
