/*
 * Fragment base that, when usesActionBarLayout() returns true, inflates a template holding an
 * action bar and a ViewStub, then loads the subclass's contentLayoutId into that stub. Otherwise
 * view creation falls back to the superclass. When needsStatusBarInset is true, the action bar
 * grows by an extra height and is padded at the top by the same amount.
 */
package com.mirera.module_base.base

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import com.amap.api.mapcore.util.gm
import com.mirera.module_base.R

abstract class SuperActionBarFragment : SuperFragment() {
    val actionBar: View?
        get() = this.view?.findViewById(R.id.actionBar)

    open val layoutId: Int
        get() = R.layout.base_super_action_bar_fragment

    open fun usesActionBarLayout(): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        if (!this.usesActionBarLayout()) {
            return super.onCreateView(inflater, viewGroup, bundle)
        }
        // Requires this instance to also be a BaseFragment, or the cast throws.
        val fragment = this as BaseFragment
        // -1 is the no-layout default and gets a placeholder instead of the template.
        if (fragment.contentLayoutId == -1) {
            return createPlaceholderView()
        }
        val onCreateView: View = layoutInflater.inflate(this.layoutId, viewGroup, false)
        var viewStatusBarHeight = 0
        if (needsStatusBarInset) {
            val viewByView: View = onCreateView.findViewById(R.id.actionBar)
            val activity: Activity? = this.activity
            // Without an activity the extra height is 0, so the bar keeps its plain size.
            viewStatusBarHeight = if (activity == null) 0 else gm.b(activity)
            // 标题栏高度加上状态栏高度，并用顶部内边距让出状态栏
            viewByView.layoutParams.height =
                resources.getDimensionPixelSize(R.dimen.base_actionBarSize) + viewStatusBarHeight
            viewByView.setPadding(0, viewStatusBarHeight, 0, 0)
        }
        ((onCreateView.findViewById(R.id.viewStub)) as ViewStub).apply {
            layoutResource = fragment.contentLayoutId
            // Making the stub visible inflates the content layout in its place.
            visibility = View.VISIBLE
        }
        return onCreateView
    }



    /**
     * 在使用这个模板时，指定是否需要状态栏
     *
     * @return boolean：默认不需要状态栏的空间
     */
    open val needsStatusBarInset = false
}
