/*
 * Tracks whether the fragment is really visible to the user by combining hidden state,
 * userVisibleHint, pause/resume and the parent fragment's visibility, and funnels every change
 * through updateVisibility. updateVisibility keeps the flags isActivityCreated, isUserVisible and
 * isFirstVisible. It forwards each change to child SuperFragments through dispatchUserVisible, so
 * nested pages follow their parent. The first time a page turns visible, a coroutine runs the pre,
 * load, post and finished hooks once per view. onViewCreated runs the setup hooks in a fixed
 * order. Small helpers finish the host Activity or set its result.
 */
package com.mirera.module_base.base

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.mapcore.util.gm

/**
 * Fragment基类抽象层
 * 功能：
 *  1. 精确的用户可见性控制（父子Fragment同步）
 *  2. 首次可见回调机制
 *  3. 统一的生命周期管理
 *  4. 父子Fragment生命周期同步
 */
abstract class SuperFragment : Fragment(), SuperView {
    /** Fragment所在的Activity是否已创建 */
    @Volatile
    var isActivityCreated = false
    /** 当前Fragment是否对用户可见 */
    @Volatile
    var isUserVisible = false
    /** 是否首次可见 */
    @Volatile
    var isFirstVisible = true

    /**
     * 分发用户可见性变化给子Fragment
     * @param userVisible 父Fragment的可见状态
     */
    fun dispatchUserVisible(userVisible: Boolean) {
        // 向所有子Fragment分发可见性变化
        val fragments = childFragmentManager.fragments
        // With no children there is nothing to forward. Otherwise only children that are
        // SuperFragments, not hidden and with a true userVisibleHint get the new state, so a
        // hidden child stays invisible when its parent shows.
        if (fragments.isEmpty()) return
        fragments.forEach { childFragmentManager ->
            if (childFragmentManager is SuperFragment
                && !childFragmentManager.isHidden
                && childFragmentManager.userVisibleHint
            ) {
                childFragmentManager.updateVisibility(userVisible)
            }
        }
    }

    /**
     * 更新Fragment可见状态（核心方法）
     * @param userVisible 是否对用户可见
     */
    fun updateVisibility(userVisible: Boolean) {
        // Activity未创建时直接返回
        if (!isActivityCreated) return
        // 父Fragment不可见时，子Fragment也不可见
        if (userVisible) {
            // A child cannot become visible while its SuperFragment parent is not. The call
            // returns without changing state, and the parent's later dispatchUserVisible(true)
            // brings the child up.
            val parentFragment = parentFragment
            if (parentFragment is SuperFragment) {
                // 父Fragment不可见，则子Fragment也不可见
                if (!parentFragment.isUserVisible) return
            }
        }
        // 状态未变化时直接返回
        if (this.isUserVisible == userVisible) return
        // 更新当前状态
        this.isUserVisible = userVisible
        // On a change to visible, the first-visible work runs once, then onVisible and
        // refreshIfStale. Children are told only after this fragment's flag is set, because each
        // child checks parent.isUserVisible.
        if (userVisible) {
            // isFirstVisible is cleared before launching so that a repeated call cannot start the
            // first-visible block twice; onDestroyView sets it back to true.
            if (isFirstVisible) {
                isFirstVisible = false
                gm.a(this as Any, "${this::class.java.simpleName} + 对用户第一次可见")
                // The hooks run in a coroutine in lifecycleScope, in the order pre, loadData (only
                // when shouldLoadOnCreate() is true), post, finished.
                lifecycleScope.launchWhenCreated {
                    onPreFirstVisible()
                    if (shouldLoadOnCreate()) loadData()
                    onPostFirstVisible()
                    onFirstVisibleFinished()
                }
            }
            onVisible()
            refreshIfStale()
            dispatchUserVisible(true)
        } else {
            // On hiding, children are switched off before this fragment's own onInvisible runs.
            dispatchUserVisible(false)
            onInvisible()
        }
    }

    /**
     * 创建占位View（当子类返回-1布局时使用）
     */
    open fun createPlaceholderView(): View? {
        return TextView(context).apply {
            setTextColor(Color.RED)
            gravity = Gravity.CENTER
            text = "Fragment view not initialize!"
        }
    }

    fun finishActivity() {
        activity?.finish()
    }

    open fun onBackPressed() {
        finishActivity()
    }

    /** The page's setup, called from onViewCreated in this order; the view-model's inputs are set first. */
    open fun onPrepareModel() {}

    open fun onInitView() {}

    open fun setupViews() {}

    open fun bindScrollListener() {}

    open fun onInitObserve() {}

    open fun observeData() {}

    open fun onInitEvent() {}

    open fun onInitData() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onPrepareModel()
        onInitView()
        setupViews()
        bindScrollListener()
        // Observers are registered before onInitEvent and onInitData, so anything those hooks
        // cause to be published is already observed.
        onInitObserve()
        observeData()
        onInitEvent()
        onInitData()
    }

    /** Called each time the page becomes visible, to reload data that has grown old. */
    open fun refreshIfStale() {}

    /** Whether the page uses the default status pages (list pages bring their own). */
    open fun useDefaultStatusPage(): Boolean = true

    /**
     * finishPage, closePage and finish only finish the host Activity, while navigateBack goes
     * through onBackPressed, so an override there changes its behaviour.
     */
    fun finishPage() = finishActivity()

    fun closePage() = finishActivity()

    fun navigateBack() = onBackPressed()

    /**
     * 首次可见的回调全部完成后调用（子类可重写）
     */
    open fun onFirstVisibleFinished() {
    }

    open fun onInvisible() {
        gm.a(this as Any, "${this::class.java.simpleName} + 对用户不可见")
    }

    open fun onVisible() {
        gm.a(this as Any, "${this::class.java.simpleName} + 对用户可见")
    }

    /**
     * 生命周期回调
     */
    @CallSuper
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The flag is set before updateVisibility because updateVisibility returns at once while
        // it is false. Visibility hints that arrived earlier were only stored, and this call
        // catches them up.
        isActivityCreated = true
        // 仅当非隐藏且用户可见时触发可见性更新
        if (!isHidden && userVisibleHint) updateVisibility(true)
        // 不在首次可见时加载数据时，在此加载
        if (!shouldLoadOnCreate())
            // With shouldLoadOnCreate() false, loadData runs here on every activity-created
            // callback, regardless of visibility.
            lifecycleScope.launchWhenCreated {
                loadData()
            }
    }

    /**
     * 分发回调到子Fragment
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every child gets the same result whatever the request code, so each child must check
        // requestCode itself.
        childFragmentManager.fragments.forEach { childFragmentManager ->
            childFragmentManager.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * ARouter参数注入
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection happens right after super.onCreate and before any view exists, so injected
        // fields are ready in onCreateView and in the setup hooks.
        ARouter.getInstance().inject(this)
    }

    /**
     * 根据布局id创建View，未设置布局时显示占位View
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Every subclass must also be a BaseFragment, or the cast throws ClassCastException. A
        // contentLayoutId of -1 gives the placeholder instead of an inflated layout.
        val fragment = this as BaseFragment
        return if (fragment.contentLayoutId == -1) createPlaceholderView() else layoutInflater.inflate(fragment.contentLayoutId, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Resetting both flags makes the next view behave like a fresh one: updateVisibility
        // ignores calls until onActivityCreated, and the first-visible hooks and loadData run
        // again.
        isActivityCreated = false
        isFirstVisible = true
    }

    @CallSuper
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Show and hide map directly to visibility, but updateVisibility(true) still does nothing
        // while the parent is invisible or the state is unchanged.
        if (hidden) updateVisibility(false) else updateVisibility(true)
    }

    @CallSuper
    override fun onPause() {
        super.onPause()
        // 暂停时若用户可见，则标记为不可见
        if (isUserVisible && userVisibleHint) updateVisibility(false)
    }

    @CallSuper
    override fun onResume() {
        super.onResume()
        // 恢复时若用户不可见，则标记为可见
        if (!isFirstVisible && !isHidden && !isUserVisible && userVisibleHint) updateVisibility(true)
    }

    /**
     * 重写用户可见提示方法
     */
    @CallSuper
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Before onActivityCreated the hint is only stored for onActivityCreated to read. Example:
        // a pager page selected later gets hint true while isUserVisible is false, which leads to
        // updateVisibility(true).
        if (isActivityCreated) // 状态变化时更新可见性
            when {
                isVisibleToUser && !isUserVisible -> updateVisibility(true)
                !isVisibleToUser && isUserVisible -> updateVisibility(false)
            }
    }

    /**
     * 以RESULT_OK结束Activity，可携带数据
     */
    fun finishWithResultOk(data: Intent? = null) {
        // Without data, setResult(RESULT_OK) is used, so no Intent is returned.
        if (data != null)
            activity?.setResult(Activity.RESULT_OK, data)
        else
            activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    fun setResultWithData(resultCode: Int, data: Intent) {
        activity?.setResult(resultCode, data)
    }

    fun setResultCode(resultCode: Int) {
        activity?.setResult(resultCode)
    }

    /**
     * 是否在首次可见时加载数据（默认true）
     * 返回false时在onActivityCreated中加载
     */
    open fun shouldLoadOnCreate(): Boolean {
        return true
    }

    /**
     * 首次可见时，在加载数据之后回调（子类可重写）
     */
    open fun onPostFirstVisible() {}

    /**
     * 首次可见时，在加载数据之前回调（子类可重写）
     */
    open fun onPreFirstVisible() {}

    /**
     * 加载数据（子类可重写）
     * shouldLoadOnCreate()为true时在首次可见时调用，否则在onActivityCreated中调用
     */
    open fun loadData() {}

    /**
     * Passes data through unchanged, including null.
     */
    fun setResult(resultCode: Int, data: Intent? = null) = activity?.setResult(resultCode, data)

    fun finish() = finishActivity()
}
